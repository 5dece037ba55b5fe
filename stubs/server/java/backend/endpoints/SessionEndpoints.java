package backend.endpoints;

import backend.Endpoint;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Sessions.Session;
import backend.Store;

/**
 * The session chain (see backend.Sessions). The app cleans each reply (backslashes out, one quote off
 * each end) and keeps: step 1 the whole text as its session id; step 2 only the digits, as its handle;
 * step 3 anything but "error" counts as activated (OrderHistoryRefreshService keeps the digits of that
 * reply as its handle again, so step 3 answers with the handle). Replies are quoted strings.
 */
public final class SessionEndpoints {

    private SessionEndpoints() {
    }

    public static void register(Router r) {
        // sesActivate1?Mobileno=<mobile>&version=1 -> "<session id>"
        r.add("sesActivate1", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Session s = store.sessions.open(request.param("Mobileno"));
                return Reply.quoted(s.id);
            }
        });
        // SesActivate2?Mobileno=<mobile>&SessionId=<id> -> "<handle digits>"
        r.add("SesActivate2", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Session s = store.sessions.find(request.param("SessionId"));
                return s == null ? Reply.sessionExpired() : Reply.quoted(s.handle);
            }
        });
        // SesActivate3?SessionId=<id>&Handle=<handle>&strSessionTime=15&Instance=%20 -> "<handle digits>"
        r.add("SesActivate3", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Session s = store.sessions.activate(request.param("SessionId"), request.param("Handle"),
                        minutes(request.param("strSessionTime")));
                return s == null ? Reply.sessionExpired() : Reply.quoted(s.handle);
            }
        });
    }

    private static int minutes(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
