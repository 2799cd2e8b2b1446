// Stand-in for Cloud Firestore's CollectionReference (hosted database, not rebuilt here).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String id) {
        // The id goes unchecked here; Firestore rejects an empty one.
        return new DocumentReference(db, path + "/" + id);
    }
}
