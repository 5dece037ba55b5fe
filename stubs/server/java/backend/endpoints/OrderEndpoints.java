package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 11: cart, placing orders, order history.
 */
public final class OrderEndpoints {

    private OrderEndpoints() {
    }

    public static void register(Router r) {
    }
}
