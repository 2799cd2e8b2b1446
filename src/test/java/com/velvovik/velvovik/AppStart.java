/*
 * Drives a full launch in one test. It sets the data and server properties, builds the manifest's
 * launcher activity, and advances the main looper one second so the splash can hand off. It then
 * builds whichever activity the splash started, from that same intent. Activities are resolved by
 * class name at run time, so the test needs no list of screens, and it prints the outcome instead
 * of asserting it.
 */
package com.velvovik.velvovik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import quizserver.QuizServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the Android host's part under Robolectric. The application comes from
 * the manifest, the launcher activity is launched, the main looper runs past the splash delay,
 * and the screen that opened is printed with its texts. Run with -Dtest=AppStart.
 */
@RunWith(AppRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The sample documents and the quiz server stand-in, as the app would find its services.
        System.setProperty("firestore.data", "stubs/firestore-sample.json");
        System.setProperty("velvovik.server", QuizServer.start());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(load(launch), launch).setup().get();
        // The splash must post its hand-off within this one second of looper time; otherwise
        // getNextStartedActivity returns null and load throws on the next line.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        // A started intent is only recorded, not run, so the test builds the activity from it
        // itself.
        Activity screen = Robolectric.buildActivity(load(next), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println(splash.getClass().getSimpleName() + " led a " + (com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser() == null ? "signed-out" : "signed-in")
                + " user to " + screen.getClass().getSimpleName() + ", which shows:");
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> load(Intent intent) {
        try {
            // The intent must be explicit; an intent without a component throws a
            // NullPointerException here.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // Depth-first walk that prints visible, non-empty text views. A hidden group is still
        // descended into, because only each view's own visibility is checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
