package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 9: accounts, login, OTP and sign-up.
 */
public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    public static void register(Router r) {
    }
}
