/*
 * Covers HomeActivity's shell: the drawer header and the sign-ins made on open, the timed rate,
 * share and update prompts, bottom bar and drawer navigation, logout, the notification bell and
 * back handling. home() starts the quiz server, seeds data, signs in and waits until the drawer
 * header shows the user's name; tests that need other seeds or users repeat those steps by hand in
 * the same order. Prompts are checked only after later(2600), because they appear after a delay.
 * The drawer helper fires menu actions directly and idles so their posted work runs before
 * asserting.
 */
package com.velvovik.velvovik;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvovik.velvovik.activities.HighlightsActivity;
import com.velvovik.velvovik.activities.HomeActivity;
import com.velvovik.velvovik.activities.NotificationsActivity;
import com.velvovik.velvovik.activities.RankActivity;
import com.velvovik.velvovik.activities.SplashActivity;
import com.velvovik.velvovik.activities.TopicActivity;
import com.velvovik.velvovik.activities.quizr.QuizrrHome;
import com.velvovik.velvovik.database.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drift.com.drift.Drift;
import quizserver.QuizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell, its prompts, bottom bar, drawer and notification bell. */
@RunWith(AppRunner.class)
public class HomeTest extends Harness {

    /**
     * The quiz server has to be running before the screen opens, because opening makes the quiz
     * sign-in request checked below.
     */
    private HomeActivity home() {
        quizServer();
        seedSample();
        signIn("+919876543210");
        HomeActivity home = open(HomeActivity.class);
        // A filled-in name shows the user document has been read, which the class, topic and
        // prompt checks depend on.
        waitFor(() -> header(home, R.id.nav_username).equals("Asha"));
        return home;
    }

    private static String header(HomeActivity home, int id) {
        // Reads the text of a view inside the drawer's first header view.
        android.view.View header = ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        return ((android.widget.TextView) header.findViewById(id)).getText().toString();
    }

    private void drawer(HomeActivity home, int item) {
        ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void openShowsUserAndSignsInEverywhere() {
        HomeActivity home = home();
        assertEquals("Class 12", header(home, R.id.nav_userClass));
        // The class with its space removed becomes the messaging topic: Class 12 subscribes to
        // Class12.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("Class12"));
        assertEquals(FirebaseAuth.getInstance().getUid(), Drift.getUserId());
        waitFor(() -> QuizServer.requests().stream().anyMatch(r -> r.startsWith("POST /signin")));
        // A known quiz user is signed in, never signed up; this check means something only once
        // the signin has been seen.
        assertFalse(QuizServer.requests().stream().anyMatch(r -> r.startsWith("POST /signup")));
    }

    @Test
    public void unknownQuizUserIsSignedUp() {
        quizServer();
        seedSample();
        // The user document is written only after this sign-in, and the test expects the quiz
        // server to record the user as new.
        String uid = signIn("+919800000002");
        doc("users/" + uid, "name", "Neha", "email", "neha@example.com", "standard", "Class 11", "mobileNumber", "+919800000002",
                "location", "Agra", "hasRated", true, "hasShared", true);
        open(HomeActivity.class);
        // Signup is complete when the saved access token equals the uid.
        waitFor(() -> uid.equals(Mathongo.getPreferenceManager().getString("access_token")));
        assertTrue(QuizServer.get("users").contains("\"userName\":\"Neha\""));
    }

    @Test
    public void missingUserDocumentSignsOut() {
        seedSample();
        // This number gets no user document, which is the case under test.
        signIn("+919800000003");
        HomeActivity home = open(HomeActivity.class);
        // Before the user is read, the WhatsApp item still answers.
        drawer(home, R.id.nav_whatsApp);
        assertEquals("Please install whatsApp", ShadowToast.getTextOfLatestToast());
        nextStarted(SplashActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        // The closing screen shows no prompt later.
        later(2600);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptMarksRatedAndOpensStore() {
        HomeActivity home = home();
        // 2600 ms of simulated time lets the delayed prompt show.
        later(2600);
        assertEquals("Enjoying the app?", text(dialog(), R.id.ratetitleTv));
        tap(dialog(), R.id.rateblueBtn);
        // The positive button writes hasRated on the user's document and starts the store page.
        assertEquals(true, read("users/" + FirebaseAuth.getInstance().getUid()).get("hasRated"));
        assertEquals("https://play.google.com/store/apps/details?id=com.velvovik.velvovik", shadowOf(app).getNextStartedActivity().getDataString());
        // The grey button only dismisses the prompt.
        tap(dialog(), R.id.rategreyBtn);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void sharePromptMarksSharedAndShares() {
        quizServer();
        seedSample();
        // Replaces the seeded modals document; with rate and share both true, the share prompt is
        // chosen over the rate prompt.
        doc("basic/modals", "forcedUpdate", "3.0.0", "rate", true, "share", true);
        signIn("+919876543210");
        open(HomeActivity.class);
        later(2600);
        assertEquals("Share with friends", text(dialog(), R.id.ratetitleTv));
        tap(dialog(), R.id.rateblueBtn);
        assertEquals(true, read("users/" + FirebaseAuth.getInstance().getUid()).get("hasShared"));
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionForcesUpdate() {
        seedSample();
        // A forced version of 2.10.0, like 3.0.0 in the share test, leaves the normal rate prompt,
        // while 3.1.0 below brings the update prompt; the tests expect the installed version to
        // lie from 3.0.0 up to below 3.1.0.
        doc("basic/modals", "forcedUpdate", "2.10.0", "rate", true, "share", false);
        signIn("+919876543210");
        open(HomeActivity.class);
        later(2600);
        assertEquals("Enjoying the app?", text(dialog(), R.id.ratetitleTv));
        doc("basic/modals", "forcedUpdate", "3.1.0", "rate", true, "share", true);
        // A new activity reads the changed document.
        open(HomeActivity.class);
        later(2600);
        tap(dialog(), R.id.updateBtn);
        assertEquals("https://play.google.com/store/apps/details?id=com.velvovik.velvovik", shadowOf(app).getNextStartedActivity().getDataString());
        // The update prompt stays shown after its button, so that button never dismisses it.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void bottomBarAndDrawerSwitchPages() {
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.main_view_pager);
        // Pager indices are 0 home, 1 study materials, 2 courses and 3 bookmarks; the toolbar
        // title follows the page.
        tap(home, R.id.bookmarksBtn);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Bookmarks", text(home, R.id.toolbar_title));
        tap(home, R.id.resourcesBtn);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Study Materials", text(home, R.id.toolbar_title));
        drawer(home, R.id.nav_courses);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Courses", text(home, R.id.toolbar_title));
        tap(home, R.id.homeBtn);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void bottomBarAndDrawerOpenScreens() {
        HomeActivity home = home();
        tap(home, R.id.trackerBtn);
        assertEquals("prepTracker", nextStarted(TopicActivity.class).getStringExtra("topic"));
        // The quizr button is labelled Downloads and starts the highlights screen; the quiz itself
        // is reached from the drawer.
        assertTrue(shows(home.findViewById(R.id.quizrBtn), "Downloads"));
        tap(home, R.id.quizrBtn);
        assertEquals("Downloads", nextStarted(HighlightsActivity.class).getStringExtra("title"));
        drawer(home, R.id.nav_quiz);
        nextStarted(QuizrrHome.class);
        drawer(home, R.id.nav_rank);
        nextStarted(RankActivity.class);
        drawer(home, R.id.nav_downloads);
        assertEquals("Downloads", nextStarted(HighlightsActivity.class).getStringExtra("title"));
        drawer(home, R.id.nav_prepTracker);
        assertEquals("prepTracker", nextStarted(TopicActivity.class).getStringExtra("topic"));
        drawer(home, R.id.nav_share);
        // The shared text carries the app link from the seed.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("http://link.example/app"));
        drawer(home, R.id.nav_whatsApp);
        assertEquals("Please install whatsApp", ShadowToast.getTextOfLatestToast());
        // Compares the counter before and after the tap, so the check holds whatever earlier tests
        // left in this static count.
        int chats = Drift.getConversationsShown();
        tap(home, R.id.driftChatBtn);
        assertEquals(chats + 1, Drift.getConversationsShown());
    }

    @Test
    public void logoutAsksThenSignsOut() {
        HomeActivity home = home();
        drawer(home, R.id.nav_logout);
        // Skip only closes the dialog and keeps the user; the logout button signs out.
        tap(dialog(), R.id.skipLogoutBtn);
        assertFalse(dialog().isShowing());
        drawer(home, R.id.nav_logout);
        tap(dialog(), R.id.logoutBtn);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        nextStarted(SplashActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void bellShowsUnseenNotificationsAndOpensList() {
        // An unseen notification is stored before opening, so the bell starts with the active
        // icon.
        NotificationData unseen = new NotificationData();
        unseen.setTitle("New lecture");
        Mathongo.dao.addtolist(unseen);
        HomeActivity home = home();
        MenuItem bell = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ation_notifications);
        waitFor(() -> shadowOf(bell.getIcon()).getCreatedFromResId() == R.drawable.notification_icon_active);
        // Clearing the table and sending the app's broadcast makes the bell check again and switch
        // icons; the item is looked up afresh on every poll.
        Mathongo.dao.nukeTable();
        app.sendBroadcast(new Intent("com.hello.notification"));
        waitFor(() -> shadowOf(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ation_notifications).getIcon()).getCreatedFromResId() == R.drawable.notification_icon_gradient);
        shadowOf(home).clickMenuItem(R.id.ation_notifications);
        nextStarted(NotificationsActivity.class);
    }

    @Test
    public void backTwiceLeavesAndStopRecordsLastActive() {
        quizServer();
        seedSample();
        signIn("+919876543210");
        // Built with a controller rather than open() so the test can pause and stop it afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitFor(() -> header(home, R.id.nav_username).equals("Asha"));
        // The first back press only shows a toast; the second finishes the activity.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Stopping writes lastActive to the user document, read back as a Date.
        controller.pause().stop();
        assertTrue(read("users/" + FirebaseAuth.getInstance().getUid()).get("lastActive") instanceof java.util.Date);
    }
}
