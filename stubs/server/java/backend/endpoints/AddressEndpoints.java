package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 12: delivery addresses, location and profile.
 */
public final class AddressEndpoints {

    private AddressEndpoints() {
    }

    public static void register(Router r) {
    }
}
