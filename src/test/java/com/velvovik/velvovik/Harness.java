/*
 * Base class for the Robolectric tests. Its @Before points the app at the loopback quiz server and
 * starts signed out with an empty Firestore. Its @After clears static singletons that outlive the
 * application. The helpers open activities, drive the main looper, read Firestore synchronously,
 * and sign in with the logged SMS code. Everything waits through waitFor, which advances looper
 * time and also sleeps in real time, so work from other threads can arrive. nextStarted drops
 * implicit intents, such as permission requests, while it waits for an explicit activity start.
 */
package com.velvovik.velvovik;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvovik.velvovik.database.NotificationDatabase;
import com.velvovik.velvovik.database.PdfDatabase;

import org.junit.After;
import org.junit.Before;
import quizserver.QuizServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        // Every test points the app at the loopback quiz server, never at the code's address.
        System.setProperty("velvovik.server", QuizServer.start());
        app = RuntimeEnvironment.getApplication();
        // Signing out and clearing Firestore removes whatever an earlier test left behind, so
        // every test starts signed out with no documents.
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.reset();
    }

    /** Singletons live on into the next test's application, which is made before its @Before. */
    @After
    public void resetSingletons() {
        try {
            ((Mathongo) app).disconnect();
        } catch (NullPointerException noSocket) {
            // this test never opened the quiz socket
        }
        FirebaseAuth.reset();
        FirebaseFirestore.reset();
        NotificationDatabase.Companion.destroyInstance();
        PdfDatabase.Companion.destroyInstance();
        // Cleared so the next test's code finds no preference manager or position left over from
        // this one.
        Mathongo.Companion.setMyPreferenceManager(null);
        Mathongo.Companion.setPosition(null);
    }

    /** Writes the sample documents of stubs/ through the Firestore API. */
    protected static void seedSample() {
        try (Reader reader = new FileReader("stubs/firestore-sample.json")) {
            // The file maps document paths to field maps; Gson reads untyped numbers as Double, so
            // numeric fields are written as doubles.
            Map<String, Map<String, Object>> docs = new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, Object>>>() {}.getType());
            for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
                FirebaseFirestore.getInstance().document(e.getKey()).set(e.getValue());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static void doc(String path, Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Takes alternating field names and values; a non-String name throws ClassCastException,
        // and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        FirebaseFirestore.getInstance().document(path).set(map);
    }

    protected static Map<String, Object> read(String path) {
        // Pumps the looper until the get completes; getData is null for a missing document, which
        // is what the bookmark check polls past.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> task = FirebaseFirestore.getInstance().document(path).get();
        waitFor(task::isComplete);
        return task.getResult().getData();
    }

    protected static Dialog dialog() {
        // Returns the most recently created dialog, which is not necessarily one still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Row i of a list, once it is laid out. */
    protected static View row(View list, int i) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        // The holder exists only after a layout pass has run on the looper, hence the wait after
        // scrolling.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Row i of the list with that id, tapped. */
    protected static void tapRow(Activity activity, int list, int i) {
        row(activity.findViewById(list), i).performClick();
        idle();
    }

    /** The Custom Tab or browser address opened last. */
    protected String opened() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Consuming the intent means a second call waits for a new start.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** Whether a view showing exactly this text is on screen under the given root. */
    protected static boolean shows(View root, String wanted) {
        // A hidden view hides its whole subtree, and the text must match exactly, not merely
        // contain the wanted string.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(wanted)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), wanted)) return true;
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String wanted) {
        return shows(activity.getWindow().getDecorView(), wanted);
    }

    /** The quiz server stand-in, back at its data file. */
    protected static void quizServer() {
        QuizServer.reset();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume to visible; idle then drains
        // what the screen posted.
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
        // The intent's class is checked before building, so a wrong screen fails the assertion
        // instead of being opened.
        Intent next = nextStarted(expected);
        return open(expected, next);
    }

    /** The activity started next (permission requests aside), waiting for it while answers come in. */
    protected Intent nextStarted(Class<?> expected) {
        waitFor(() -> {
            Intent peek = shadowOf(app).peekNextStartedActivity();
            // Implicit intents are discarded while waiting, so only an explicit activity start
            // ends the wait.
            if (peek != null && peek.getComponent() == null) shadowOf(app).getNextStartedActivity();
            return peek != null && peek.getComponent() != null;
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper; delayed posts need later() or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and its clock) until the condition holds, for answers that come later. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 10-second limit is real time. Each round advances looper time by 10 ms and sleeps 10
        // ms, so other threads can deliver. A condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            later(10);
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
        // Newest log entries are searched first, so a resent code wins. The pattern keeps six
        // digits that follow ": " and precede a space, so a message ending ": 123456 x" gives
        // 123456; with no match, replaceAll returns the whole message.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("SMS to " + phone + ": ")) return logs.get(i).msg.replaceAll(".*: (\\d{6}) .*", "$1");
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Signs in through the phone-auth stand-in, as the OTP screen does. */
    protected static String signIn(String phone) {
        // A one-element array lets the anonymous callback hand the verification id back.
        String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                id[0] = verificationId;
            }
        });
        // Draining the looper lets onCodeSent run before id[0] is read.
        idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], smsCode(phone)));
        return FirebaseAuth.getInstance().getUid();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with an assertion instead of a NullPointerException when the id is not on the
        // screen.
        assertNotNull(view);
        view.performClick();
        idle();
    }
}
