package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 10: customer shopping (segments, merchants, categories, items).
 */
public final class ShopEndpoints {

    private ShopEndpoints() {
    }

    public static void register(Router r) {
    }
}
