// Stand-in for firebase-database's com.google.firebase.database.DataSnapshot (no registry serves
// firebase-database). An immutable copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** True when the node holds any data. */
    public boolean exists() {
        return value != null;
    }

    /** The number of direct children (0 for a leaf or no data). */
    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
