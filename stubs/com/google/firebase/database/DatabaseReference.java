// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): a location in the
// in-memory tree of FirebaseDatabase, to read (as a Query) and to write.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.segments(path, pathString));
    }

    /** A new child under a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a String, Boolean, number, Map, List or bean (through its getters); null removes the location. */
    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, TreeValues.toTree(value)));
        return Tasks.forResult(null);
    }

    /** Sets each relative path of the map at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            changes.put(FirebaseDatabase.segments(path, e.getKey()), TreeValues.toTree(e.getValue()));
        }
        db.write(changes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
