// Stand-in for Cloud Firestore's Query (hosted database, not rebuilt here): the documents directly under a
// collection path, optionally sorted by one field.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private String orderField;
    private Direction direction = Direction.ASCENDING;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Query orderBy(String field, Direction direction) {
        // So a second orderBy replaces the first here; Firestore adds it as a further sort.
        Query query = new Query(db, path);
        query.orderField = field;
        query.direction = direction;
        return query;
    }

    QuerySnapshot snapshot() {
        List<DocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.documents.entrySet()) {
            String key = e.getKey();
            int slash = key.lastIndexOf('/');
            if (slash > 0 && key.substring(0, slash).equals(path)) {
                if (orderField == null || e.getValue().containsKey(orderField)) {
                    docs.add(new DocumentSnapshot(key, e.getValue()));
                }
            }
        }
        if (orderField != null) {
            docs.sort((a, b) -> {
                int c = compare(a.get(orderField), b.get(orderField));
                // Ties stay in path order either way; Firestore sorts ties by document id in the
                // query's direction.
                return direction == Direction.DESCENDING ? -c : c;
            });
        }
        return new QuerySnapshot(docs);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        // Mixed types compare as text; Firestore sorts by type first, for example numbers before
        // strings.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public Task<QuerySnapshot> get() {
        return db.run(this::snapshot);
    }

    /** Fires on the main looper at once, and again after every write under this collection. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Listener l = new Listener(this, listener);
        db.listeners.add(l);
        l.fire();
        return () -> db.listeners.remove(l);
    }

    static class Listener {
        final Query query;
        final EventListener<QuerySnapshot> listener;

        Listener(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void fire() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (query.db.listeners.contains(this)) listener.onEvent(query.snapshot(), null);
            }, FirebaseFirestore.LATENCY);
        }
    }
}
