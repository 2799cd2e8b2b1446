// Stand-in for Cloud Firestore's DocumentReference (hosted database, not rebuilt here): reads and writes one
// document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return db.run(() -> new DocumentSnapshot(path, db.documents.get(path)));
    }

    public Task<Void> set(Map<String, Object> data) {
        return db.run(() -> write(data, false));
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return db.run(() -> write(data, options.merge));
    }

    /** Fails, as the real one does, when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return db.run(() -> {
            if (!db.documents.containsKey(path)) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path);
            }
            return write(data, true);
        });
    }

    private Void write(Map<String, Object> data, boolean merge) {
        Map<String, Object> fields = (Map<String, Object>) FirebaseFirestore.normalize(data);
        Map<String, Object> old = db.documents.get(path);
        if (merge && old != null) {
            Map<String, Object> merged = new HashMap<>(old);
            // Merge is shallow here: a nested map replaces the stored one whole, where Firestore
            // merges nested fields; dotted update keys stay literal names, not Firestore field
            // paths.
            merged.putAll(fields);
            fields = merged;
        }
        db.documents.put(path, fields);
        db.written(path);
        return null;
    }
}
