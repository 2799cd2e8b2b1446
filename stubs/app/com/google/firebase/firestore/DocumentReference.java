// Stand-in for Cloud Firestore's DocumentReference (hosted database, not rebuilt here): reads and writes one
// document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(db, path + "/" + id);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path, db.documents.get(path)));
    }

    public Task<Void> set(Map<String, Object> data) {
        db.documents.put(path, (Map<String, Object>) FirebaseFirestore.normalize(data));
        db.written(path);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> old = db.documents.get(path);
        if (old == null || !options.merge) return set(data);
        Map<String, Object> merged = new HashMap<>(old);
        merged.putAll((Map<String, Object>) FirebaseFirestore.normalize(data));
        return set(merged);
    }

    /** Fails, as the real one does, when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        if (!db.documents.containsKey(path)) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        return set(data, SetOptions.merge());
    }
}
