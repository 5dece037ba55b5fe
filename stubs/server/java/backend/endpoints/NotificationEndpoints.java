package backend.endpoints;

import backend.Router;

/**
 * The endpoints of issue 17: push notifications.
 */
public final class NotificationEndpoints {

    private NotificationEndpoints() {
    }

    public static void register(Router r) {
    }
}
