package backend.endpoints;

import backend.Router;

/**
 * The one list of endpoint groups. Each group is a class in this package with
 * {@code static void register(Router r)} that adds its endpoints by name; a new group adds its class
 * and one line here.
 */
public final class Endpoints {

    private Endpoints() {
    }

    public static void registerAll(Router r) {
        SessionEndpoints.register(r);
        AccountEndpoints.register(r);
        ShopEndpoints.register(r);
        OrderEndpoints.register(r);
        AddressEndpoints.register(r);
        MerchantEndpoints.register(r);
        VendorOrderEndpoints.register(r);
        VendorItemEndpoints.register(r);
        BillingEndpoints.register(r);
    }
}
