// Stand-in for Cloud Firestore's EventListener (hosted database, not rebuilt here).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
