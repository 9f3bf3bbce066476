/* Stand-in for Firebase Realtime Database's DataSnapshot (not served by the registry): an unchanging copy of one
 * location of the in-memory database. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in the order of the query that produced this snapshot (key order otherwise). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /** The node mapped onto type: public fields by name, unknown names ignored; null if none. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) Mapper.toJava(value, type);
    }
}
