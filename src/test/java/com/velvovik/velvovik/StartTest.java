/*
 * Covers the way from launch to the first real screen. SplashActivity waits and then routes by
 * sign-in state and connectivity. GettingStarted asks for permissions and leads to the phone
 * screen or the privacy page. NoInternetActivity retries and either goes home or shows a toast.
 * offline() takes the network away, so the same screens can be driven down their no-connection
 * branches.
 */
package com.velvovik.velvovik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velvovik.velvovik.activities.GettingStarted;
import com.velvovik.velvovik.activities.HomeActivity;
import com.velvovik.velvovik.activities.NoInternetActivity;
import com.velvovik.velvovik.activities.PhoneActivity;
import com.velvovik.velvovik.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import drift.com.drift.Drift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, the splash screen, getting started and the no-internet screen. */
@RunWith(AppRunner.class)
public class StartTest extends Harness {

    /**
     * A null active network is what the no-connection branches below detect.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashLeadsSignedOutUserToGettingStarted() {
        SplashActivity splash = open(SplashActivity.class);
        // 600 ms of simulated time is past the splash delay, so by now the splash has either
        // started the next screen or, when offline, stopped at a message.
        later(600);
        follow(GettingStarted.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeadsSignedInUserHome() {
        signIn("+919800000001");
        open(SplashActivity.class);
        later(600);
        nextStarted(HomeActivity.class);
    }

    @Test
    public void splashOfflineWaitsForRetry() {
        offline();
        SplashActivity splash = open(SplashActivity.class);
        later(600);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shows(splash, "Sorry! No internet connection."));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void applicationStartSetsUpServices() {
        // The Application runs before each test, so its setup can be checked without opening a
        // screen: Drift has its embed id, Mathongo.dao exists with no rows, and the preferences
        // are ready.
        assertEquals("YOUR_DRIFT_EMBED_ID", Drift.getEmbedId());
        assertNotNull(Mathongo.dao);
        assertEquals(0, Mathongo.dao.getCount());
        assertNotNull(MathongoKt.getPrefs());
    }

    @Test
    public void gettingStartedAsksPermissionsAndOpensPhone() {
        GettingStarted start = open(GettingStarted.class);
        // Only the latest permission request is inspected; READ_SMS must be among the permissions
        // it asks for.
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_SMS));
        assertEquals("Your best companion for \nQuality Math Resource", text(start, R.id.textView4));
        tap(start, R.id.getStartedBtn);
        nextStarted(PhoneActivity.class);
        tap(start, R.id.privacyTv);
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://coursely.example/privacy-policy/", tab.getDataString());
    }

    @Test
    public void noInternetRetry() {
        NoInternetActivity screen = open(NoInternetActivity.class);
        tap(screen, R.id.button3);
        // Online, retry goes home with CLEAR_TASK set, so the task is cleared rather than
        // HomeActivity being stacked above this screen.
        assertTrue((nextStarted(HomeActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        offline();
        tap(screen, R.id.button3);
        // Offline, retry shows a toast with its own layout, so the text is read from the toastTv
        // view inside it.
        assertEquals("Oops. We couldn’t connect to internet.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTv)).getText().toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
