// Stand-in for firebase-database's com.google.firebase.database.FirebaseDatabase (no registry serves
// firebase-database). The database is one in-memory tree in this process: values are written with
// DatabaseReference.setValue and every value listener on a touched path is called back on the main
// thread with a snapshot, as the real client does after a local write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The tree: a node is a Map of child key to node, or a leaf (String, Long, Double, Boolean). */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Writes value (converted to tree form; null removes) at path and notifies the listeners whose
     *  path lies on it, above it or below it. */
    void set(List<String> path, Object value) {
        List<Registration> touched = new ArrayList<>();
        synchronized (this) {
            root = put(root, path, 0, toTree(value));
            for (Registration r : registrations) {
                if (related(r.path, path)) {
                    touched.add(r);
                }
            }
        }
        for (Registration r : touched) {
            notify(r);
        }
    }

    /** Registers a value listener at path; it is called at once with the current value and again
     *  after each change at, above or below path. */
    void addValueEventListener(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(new ArrayList<>(path), listener);
        synchronized (this) {
            registrations.add(r);
        }
        notify(r);
    }

    /** Unregisters listener wherever it was registered. */
    synchronized void removeEventListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    private void notify(final Registration r) {
        final DataSnapshot snapshot;
        synchronized (this) {
            snapshot = new DataSnapshot(copy(get(root, r.path)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        String key = path.get(depth);
        Object child = put(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        return node;
    }

    /** Converts a written value the way the client does: numbers to Long or Double, maps and lists to
     *  child nodes, enums to their names, other objects (beans) through their public getters; null
     *  properties and empty nodes are left out. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> children = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(children, String.valueOf(i++), item);
            }
        } else {
            for (Method m : value.getClass().getMethods()) {
                String property = propertyName(m);
                if (property != null) {
                    try {
                        putChild(children, property, m.invoke(value));
                    } catch (Exception e) {
                        throw new RuntimeException("Failed to read property " + property + " of " + value.getClass(), e);
                    }
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            children.put(key, child);
        }
    }

    /** getFooBar / isFooBar (public, no arguments, not static, not getClass) give "fooBar"; leading
     *  capitals are all lower-cased ("getURL" gives "url"). */
    private static String propertyName(Method m) {
        if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        String rest;
        if (name.startsWith("get") && name.length() > 3) {
            rest = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            rest = name.substring(2);
        } else {
            return null;
        }
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
