// Stand-in for Cloud Firestore's settings (hosted database, not rebuilt here): the in-memory store has no
// local cache to turn on or off, so the settings carry nothing.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {
        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
