package com.velvovik.velvovik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import quizserver.QuizServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one shared test helper: a fresh signed-out app with an empty Firestore, plus ways to open
 * screens, sign in through the phone-auth stand-in and wait for background answers.
 */
public abstract class Harness {

    protected Application app;

    @Before
    public void resetServices() {
        app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.reset();
    }

    /** Points the app at the quiz server stand-in, back at its data file. */
    protected static void quizServer() {
        System.setProperty("velvovik.server", QuizServer.start());
        QuizServer.reset();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the activity that was started last, as the system would, with its intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted(expected);
        return open(expected, next);
    }

    protected Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last code the phone-auth stand-in logged for the number. */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("SMS to " + phone + ": ")) return logs.get(i).msg.replaceAll(".*: (\\d{6}) .*", "$1");
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Signs in through the phone-auth stand-in, as the OTP screen does. */
    protected static String signIn(String phone) {
        String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                id[0] = verificationId;
            }
        });
        idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], smsCode(phone)));
        return FirebaseAuth.getInstance().getUid();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }
}
