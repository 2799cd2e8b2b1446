// Stand-in for Firebase Auth's phone sign-in (an SMS sign-in service, not rebuilt here). Each request issues a
// fresh random 6-digit code under a new verification id and logs it as the SMS would carry it.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    /** More requests than this for one number within the window fail as too many requests. */
    static final int MAX_REQUESTS = 5;
    static final long WINDOW_MS = 60 * 60 * 1000;

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final Map<String, String[]> issued = new HashMap<>();
    private static final Map<String, List<Long>> requests = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static synchronized void forget() {
        issued.clear();
        requests.clear();
    }

    /** The phone number the code was issued to, or null when the code does not match its id. */
    static synchronized String checkCode(PhoneAuthCredential credential) {
        String[] entry = issued.get(credential.verificationId);
        if (entry == null || !entry[1].equals(credential.code)) return null;
        return entry[0];
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // Timeout, unit, activity and the resend token are ignored in this stub: each call issues
        // a new code at once, and neither onVerificationCompleted nor any timeout callback is ever
        // called. Firebase may verify instantly or by auto-retrieving the SMS, and it reports a
        // timeout after the given time.
        Handler main = new Handler(Looper.getMainLooper());
        long now = System.currentTimeMillis();
        final String id;
        final String code;
        synchronized (PhoneAuthProvider.class) {
            List<Long> times = requests.get(phoneNumber);
            if (times == null) requests.put(phoneNumber, times = new ArrayList<>());
            while (!times.isEmpty() && now - times.get(0) > WINDOW_MS) times.remove(0);
            if (times.size() >= MAX_REQUESTS) {
                main.post(() -> callbacks.onVerificationFailed(new FirebaseTooManyRequestsException("Too many requests for " + phoneNumber)));
                return;
            }
            times.add(now);
            id = UUID.randomUUID().toString();
            code = String.format("%06d", random.nextInt(1000000));
            issued.put(id, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": " + code + " is your verification code.");
        main.post(() -> callbacks.onCodeSent(id, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    /**
     * All three callbacks have empty defaults in this stub, whereas in Firebase
     * onVerificationCompleted and onVerificationFailed are abstract and must be overridden.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public void onVerificationCompleted(PhoneAuthCredential credential) {
        }

        public void onVerificationFailed(FirebaseException e) {
        }

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
