// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot): a copy of the data at a
// location (or of a query's children, in the query's order) at the time it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** String, Boolean, Long, Double, or a Map of the children; null when nothing is there. */
    public Object getValue() {
        return value;
    }

    /** The data as the given type: a bean is filled through its setters and public fields. */
    public <T> T getValue(Class<T> valueType) {
        return TreeValues.fromTree(value, valueType);
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String s : FirebaseDatabase.segments(new ArrayList<String>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
            childKey = s;
        }
        return new DataSnapshot(childKey, node);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
