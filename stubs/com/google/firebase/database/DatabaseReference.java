/* Stand-in for Firebase Realtime Database's DatabaseReference (not served by the registry): a location in the
 * in-memory database. Writes apply at once; completion listeners get (null, ref) on the main thread. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    /** path may contain slashes: child("MeetingRoom/2026/12/17"). */
    public DatabaseReference child(String path) {
        List<String> full = new ArrayList<>(this.path);
        full.addAll(Mapper.split(path));
        return new DatabaseReference(db, full);
    }

    /** A child with a new unique key that sorts after the keys pushed before it; nothing is written. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** The last path part; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores value (see Mapper.toTree: strings, numbers, booleans, maps, lists); null removes. */
    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, Mapper.toTree(value)));
        return Tasks.forResult(null);
    }

    /** Writes every value at its key, a path relative to here ("/NotificationCenter/u1/<key>"), as one change. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(child(e.getKey()).path, Mapper.toTree(e.getValue()));
        }
        db.write(values);
        db.post(null, () -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
