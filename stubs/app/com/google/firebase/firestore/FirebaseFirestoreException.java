// Stand-in for Cloud Firestore's FirebaseFirestoreException (hosted database, not rebuilt here).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * Carries no error code; Firestore's exception has getCode().
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
