package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 16: counter billing, purchases and reports.
 */
public final class BillingEndpoints {

    private BillingEndpoints() {
    }

    public static void register(Router r) {
    }
}
