// Stand-in for Firebase Realtime Database (com.google.firebase.database.Query): the children of a location, ordered
// by key or by one child's value (null < false < true < numbers < strings < objects, then by key), cut to a range
// (startAt, endAt, equalTo: inclusive) and to the first or last few.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private String orderByChild;
    private Object start, end;
    private boolean hasStart, hasEnd;
    private int limit;
    private boolean limitLast;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderByChild = orderByChild;
        q.start = start;
        q.end = end;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.limit = limit;
        q.limitLast = limitLast;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderByChild = child;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderByChild = null;
        return q;
    }

    public Query startAt(String value) {
        return startAtValue(value);
    }

    public Query startAt(double value) {
        return startAtValue(value);
    }

    private Query startAtValue(Object value) {
        Query q = copy();
        q.start = TreeValues.toTree(value);
        q.hasStart = true;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        q.hasEnd = true;
        return q;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    /**
     * A limit of zero or less leaves the children uncut here, because snapshot() applies only a
     * limit above zero, whereas Firebase rejects such a limit with IllegalArgumentException.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limit = limit;
        q.limitLast = false;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limit = limit;
        q.limitLast = true;
        return q;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.add(new Registration(this, listener, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.add(new Registration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(path, listener);
    }

    private boolean isPlain() {
        return orderByChild == null && !hasStart && !hasEnd && limit == 0;
    }

    /** What this query holds now: the children in its order, or the plain value at its location. */
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = db.read(path);
        if (!(value instanceof Map) || isPlain()) {
            return new DataSnapshot(key, value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            if ((!hasStart || compare(child, start) >= 0) && (!hasEnd || compare(child, end) <= 0)) {
                children.add(child);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = orderByChild == null ? 0 : TreeValues.compareValues(sortValue(a), sortValue(b));
                return c != 0 ? c : TreeValues.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (limit > 0 && children.size() > limit) {
            children = limitLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderByChild) : null;
    }

    private int compare(Map.Entry<String, Object> child, Object bound) {
        if (orderByChild == null) {
            // With no child order, a numeric bound is compared as its string under key order, e.g.
            // startAt(5.0) is stored by toTree as 5L and compared as "5"; after orderByKey()
            // Firebase throws IllegalArgumentException for any bound that is not a String.
            return TreeValues.KEY_ORDER.compare(child.getKey(), String.valueOf(bound));
        }
        return TreeValues.compareValues(sortValue(child), bound);
    }

    /** A listener on this query; runs on the main looper after each change at or under (or above) its location. */
    static class Registration implements Runnable {
        final Query query;
        final ValueEventListener listener;
        private final boolean once;
        private boolean delivered;
        private Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        @Override
        public void run() {
            if (!query.db.isRegistered(this)) return;
            DataSnapshot snapshot = query.snapshot();
            Object value = snapshot.getValue();
            if (delivered && (value == null ? last == null : value.equals(last))) return;
            delivered = true;
            last = value;
            if (once) query.db.unregister(this);
            listener.onDataChange(snapshot);
        }
    }
}
