package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 15: vendor items, MRP, discounts and users.
 */
public final class VendorItemEndpoints {

    private VendorItemEndpoints() {
    }

    public static void register(Router r) {
    }
}
