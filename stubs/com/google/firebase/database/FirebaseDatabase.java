/* Stand-in for Firebase Realtime Database's FirebaseDatabase (not served by the registry): a small working
 * in-memory database for this process, filled from the seed's "database" tree (see FirebaseApp) on every
 * FirebaseApp.initializeApp. Writes apply at once; every listener callback is posted to the main looper in order,
 * so a value listener added after a child listener reports after that listener's pending child events. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;
    private static long lastPushTime;
    private static long pushCounter;

    private final FirebaseApp app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    /** A listener added to a query; last holds the children as last reported to a child listener. */
    static class Registration {
        final Query query;
        final Object listener;
        boolean active = true;
        Map<String, Object> last = new LinkedHashMap<>();

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        root = Mapper.fromJson(app.getSeed().optJSONObject("database"));
    }

    public static FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    Object get(List<String> path) {
        return Mapper.get(root, path);
    }

    /** Writes stored nodes (null removes) at each path, then reports the changes to child listeners. */
    void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) root = with(root, e.getKey(), 0, e.getValue());
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener instanceof ChildEventListener) report(r);
        }
    }

    /** A copy of node with value at path; the maps along the path are copied, so snapshots never change. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = Mapper.newNode();
        if (node instanceof TreeMap) copy.putAll((TreeMap<String, Object>) node);
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    void post(Registration r, Runnable callback) {
        handler.post(() -> {
            if (r == null || r.active) callback.run();
        });
    }

    void addChildListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        report(r);
    }

    void addSingleValueListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        DataSnapshot snapshot = new DataSnapshot(query.getRef(), query.value());
        post(r, () -> {
            r.active = false;
            registrations.remove(r);
            listener.onDataChange(snapshot);
        });
    }

    void removeListener(Query query, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.path.equals(query.path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** Posts the differences between what r's child listener was told and the query's children now. */
    private void report(Registration r) {
        ChildEventListener listener = (ChildEventListener) r.listener;
        Map<String, Object> now = r.query.children();
        DatabaseReference ref = r.query.getRef();
        for (Map.Entry<String, Object> e : r.last.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                post(r, () -> listener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            Object old = r.last.get(e.getKey());
            DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String p = previous;
            if (old == null) post(r, () -> listener.onChildAdded(snapshot, p));
            else if (!old.equals(e.getValue())) post(r, () -> listener.onChildChanged(snapshot, p));
            previous = e.getKey();
        }
        r.last = now;
    }

    /** 20 characters: 8 for the time, 12 for a counter, so keys are unique and sort after earlier ones. */
    static synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = time;
        long n = pushCounter++;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time /= 64) key[i] = PUSH_CHARS.charAt((int) (time % 64));
        for (int i = 19; i >= 8; i--, n /= 64) key[i] = PUSH_CHARS.charAt((int) (n % 64));
        return new String(key);
    }
}
