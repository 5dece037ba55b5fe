package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 13: the merchant side (Merchant_MM).
 */
public final class MerchantEndpoints {

    private MerchantEndpoints() {
    }

    public static void register(Router r) {
    }
}
