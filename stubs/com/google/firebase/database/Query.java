/* Stand-in for Firebase Realtime Database's Query (not served by the registry): ordering and limit over the
 * children of one location of the in-memory database. Callbacks arrive on the main thread, never inside the call. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(FirebaseDatabase db, List<String> path, String orderByChild, int limitToLast) {
        this.db = db;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    /** Children by that child's value: missing first, then false, true, numbers, strings, maps; ties by key. */
    public Query orderByChild(String child) {
        return new Query(db, path, child, limitToLast);
    }

    public Query orderByKey() {
        return new Query(db, path, null, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderByChild, limit);
    }

    /** Reports the existing children in query order, then every later add, change and removal. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addChildListener(this, listener);
        return listener;
    }

    /** Reports the location once (exists() false when empty), after the callbacks already posted. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addSingleValueListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(this, listener);
    }

    DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    /** The children in query order, limited. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children() {
        Object node = db.get(path);
        List<Map.Entry<String, Object>> list = new ArrayList<>();
        if (node instanceof TreeMap) list.addAll(((TreeMap<String, Object>) node).entrySet());
        if (orderByChild != null) {
            List<String> childPath = Mapper.split(orderByChild);
            list.sort((a, b) -> compare(Mapper.get(a.getValue(), childPath), Mapper.get(b.getValue(), childPath)));
        }
        if (limitToLast > 0 && list.size() > limitToLast) list = list.subList(list.size() - limitToLast, list.size());
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) result.put(e.getKey(), e.getValue());
        return result;
    }

    /** The node for a value event: a leaf as it is, children as the query gives them. */
    Object value() {
        Object node = db.get(path);
        if (!(node instanceof TreeMap)) return node;
        return orderByChild == null && limitToLast == 0 ? node : children();
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb || ra == 0 || ra == 4) return Integer.compare(ra, rb);
        if (ra == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? 1 : o instanceof Number ? 2 : o instanceof String ? 3 : 4;
    }
}
