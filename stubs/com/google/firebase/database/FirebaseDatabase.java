// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), which no registry serves
// here: one in-memory data tree per process. Writes change the tree at once; value listeners are called on the main
// looper, first with the current data and then whenever the data they watch changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandChars = new int[12];
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> segments(List<String> parent, String path) {
        List<String> result = new ArrayList<>(parent);
        for (String s : path.split("/")) {
            if (!s.isEmpty()) result.add(s);
        }
        return result;
    }

    /** A copy of the value at path, or null when nothing is there. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return TreeValues.copy(node);
    }

    /** Sets each path to its tree value (null removes it), then tells the listeners that watch them. */
    synchronized void write(Map<List<String>, Object> changes) {
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = set(root, change.getKey(), 0, change.getValue());
        }
        for (Query.Registration r : registrations) {
            for (List<String> path : changes.keySet()) {
                if (startsWith(path, r.query.path) || startsWith(r.query.path, path)) {
                    post(r);
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(TreeValues.KEY_ORDER);
        Object child = set(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            map.remove(path.get(depth));
        } else {
            map.put(path.get(depth), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    synchronized void add(Query.Registration r) {
        registrations.add(r);
        post(r);
    }

    synchronized void remove(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Query.Registration r = registrations.get(i);
            if (r.listener == listener && r.query.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    synchronized boolean isRegistered(Query.Registration r) {
        return registrations.contains(r);
    }

    synchronized void unregister(Query.Registration r) {
        registrations.remove(r);
    }

    private void post(Query.Registration r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A push key: 8 characters of the time in milliseconds, then 12 random ones, counted up within one millisecond. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandChars[i] = random.nextInt(64);
        } else {
            int i = 11;
            for (; i >= 0 && lastRandChars[i] == 63; i--) lastRandChars[i] = 0;
            lastRandChars[i]++;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandChars[i]);
        return new String(key);
    }
}
