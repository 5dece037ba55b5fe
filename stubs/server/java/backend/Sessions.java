package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The session chain the app runs before its calls:
 * 1. sesActivate1?Mobileno=&version= opens a session and gives its id;
 * 2. SesActivate2?Mobileno=&SessionId= gives the session's handle (digits);
 * 3. SesActivate3?SessionId=&Handle=&strSessionTime=&Instance= activates the pair for strSessionTime
 *    minutes, renewed by each call that uses it.
 * Endpoints that take sessionid and handler check them with valid(request) and answer
 * Reply.sessionExpired() when it is false.
 */
public final class Sessions {

    /** Minutes a session lives when SesActivate3 gives no usable strSessionTime. */
    static final int DEFAULT_MINUTES = 15;

    public static final class Session {
        public final String id;
        public final String mobile;
        public final String handle;
        boolean active;
        long minutes = DEFAULT_MINUTES;
        long lastUsed = System.currentTimeMillis();

        Session(String id, String mobile, String handle) {
            this.id = id;
            this.mobile = mobile;
            this.handle = handle;
        }

        boolean expired(long now) {
            return now - lastUsed > minutes * 60000L;
        }
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Step 1: a new session for the mobile number (any text: the app sends "null" before login). */
    public synchronized Session open(String mobile) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String handle = String.valueOf(100000 + random.nextInt(900000));
        Session s = new Session(id, mobile, handle);
        sessions.put(id, s);
        return s;
    }

    /** Step 2: the session with that id, if the server gave it and it has not expired; else null. */
    public synchronized Session find(String sessionId) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        if (s == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (s.expired(now)) {
            sessions.remove(s.id);
            return null;
        }
        s.lastUsed = now;
        return s;
    }

    /** Step 3: activates the session for minutes if the handle is its handle; else null. */
    public synchronized Session activate(String sessionId, String handle, int minutes) {
        Session s = find(sessionId);
        if (s == null || !s.handle.equals(handle)) {
            return null;
        }
        s.active = true;
        s.minutes = minutes > 0 ? minutes : DEFAULT_MINUTES;
        return s;
    }

    /** True when the request's sessionid names an activated, unexpired session and its handler (when
     *  the request has one) is that session's handle. Each valid use renews the session. */
    public boolean valid(Request request) {
        return valid(request.param("sessionid"), request.param("handler"));
    }

    public synchronized boolean valid(String sessionId, String handle) {
        Session s = find(sessionId);
        return s != null && s.active && (handle == null || s.handle.equals(handle));
    }
}
