package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 14: the vendor's orders and the data sync.
 */
public final class VendorOrderEndpoints {

    private VendorOrderEndpoints() {
    }

    public static void register(Router r) {
    }
}
