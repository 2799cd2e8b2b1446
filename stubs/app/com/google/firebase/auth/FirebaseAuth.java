// Stand-in for Firebase Auth (a sign-in service, not rebuilt here): keeps the signed-in user in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The stand-in's own entry: signed out, with no codes issued, as a fresh start would be. */
    public static synchronized void reset() {
        instance = null;
        PhoneAuthProvider.forget();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    /** Succeeds only for the code issued under the credential's verification id. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String phone = PhoneAuthProvider.checkCode((PhoneAuthCredential) credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }
        // The same phone number always maps to the same uid.
        currentUser = new FirebaseUser("uid" + phone.replaceAll("[^0-9]", ""));
        // The task is already complete when it is returned, unlike Firebase, which completes it
        // only after its servers have checked the code.
        return Tasks.forResult(new AuthResult());
    }
}
