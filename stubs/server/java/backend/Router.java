package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Endpoints by name: the last segment of the request path, case-sensitive as the app sends it
 * ("sesActivate1", "SesActivate2", ...). Each group of endpoints (a class in backend.endpoints) adds
 * its own in its register(Router).
 */
public final class Router {

    private final Map<String, Endpoint> endpoints = new HashMap<>();

    /** Adds an endpoint; a name can be added once only. */
    public synchronized void add(String name, Endpoint endpoint) {
        if (endpoints.containsKey(name)) {
            throw new IllegalStateException("Endpoint added twice: " + name);
        }
        endpoints.put(name, endpoint);
    }

    synchronized Endpoint find(String name) {
        return endpoints.get(name);
    }
}
