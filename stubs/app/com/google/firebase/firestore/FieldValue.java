// Stand-in for Cloud Firestore's FieldValue: serverTimestamp() is stored as the time of the write.
package com.google.firebase.firestore;

public class FieldValue {
    /**
     * Read back as java.util.Date; Firestore returns a Timestamp instead.
     */
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
