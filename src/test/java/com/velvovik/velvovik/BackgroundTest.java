/*
 * Covers the push path from delivery to the stored list and the opened screen, the list screen
 * built on that store, and the connectivity banner. Pushes go in through OneSignal.deliver; the
 * last flag chooses a received push (false) or an opened one (true). Rows are seeded and read
 * straight through Mathongo.dao, the same store the screens read. The connectivity test reroutes
 * the JVM-wide http.proxyPort to a local server and puts the old value back afterwards, because
 * later tests share it.
 */
package com.velvovik.velvovik;

import android.content.Intent;
import android.view.View;

import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;
import com.velvovik.velvovik.activities.ChaptersActivity;
import com.velvovik.velvovik.activities.NotificationsActivity;
import com.velvovik.velvovik.activities.SplashActivity;
import com.velvovik.velvovik.activities.VideoPlayerActivity;
import com.velvovik.velvovik.database.NotificationData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, the stored list, and the connectivity watch. */
@RunWith(AppRunner.class)
public class BackgroundTest extends Harness {

    /**
     * Builds a JSON object from alternating key and value strings; an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static JSONObject data(String... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }

    private static List<NotificationData> stored() {
        return Mathongo.dao.getAllNotification();
    }

    @Test
    public void receivedPushIsStoredForASignedInUser() throws Exception {
        // Before sign-in, a delivered push must leave the store empty even after 100 ms of looper
        // time.
        OneSignal.deliver("Ignored", "", data("type", "quiz"), false);
        later(100);
        assertEquals(0, stored().size());
        signIn("+919876543210");
        // A push without data is not stored.
        OneSignal.deliver("Hello", "", null, false);
        // This row is written after delivery rather than at once, so the check polls with waitFor
        // instead of asserting immediately.
        OneSignal.deliver("New lecture", "Limits", data("type", "video", "videoId", "vid-limits", "title", "Limits", "thumbnail", "http://img.example/l.png"), false);
        waitFor(() -> stored().size() == 1);
        NotificationData row = stored().get(0);
        assertEquals("New lecture", row.getTitle());
        assertEquals("Limits", row.getVideotitle());
        assertFalse(row.getSeen());
        // Storing the push is also expected to send a broadcast with this action.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.hello.notification".equals(i.getAction())));
    }

    @Test
    public void openedPushOpensItsTargetAndMarksItSeen() throws Exception {
        signIn("+919876543210");
        // Opening the push turns its data into ChaptersActivity extras: target becomes course,
        // type becomes topic, and fragmentPosition "1" arrives as the int 1.
        OneSignal.deliver("Limits", "", data("type", "chapters", "target", "limits", "fragmentPosition", "1"), true);
        Intent chapters = nextStarted(ChaptersActivity.class);
        assertEquals("limits", chapters.getStringExtra("course"));
        assertEquals("chapters", chapters.getStringExtra("topic"));
        assertEquals(1, chapters.getIntExtra("fragmentPosition", 0));
        // One row is stored while getCount reads 0, which matches the opened row already counting
        // as seen.
        waitFor(() -> Mathongo.dao.getCount() == 0 && stored().size() == 1);
        OneSignal.deliver("Read this", "", data("type", "external", "url", "blog.example/post"), true);
        waitFor(() -> stored().size() == 2);
        assertEquals("http://blog.example/post", opened());
        OneSignal.deliver("Hello", "", data("type", "none"), true);
        // An unknown type such as none falls back to starting SplashActivity.
        nextStarted(SplashActivity.class);
    }

    /**
     * The videoId is derived from the title, so row("newer", ...) is expected to play vid-newer.
     */
    private static NotificationData row(String title, String type) {
        NotificationData row = new NotificationData();
        row.setTitle(title);
        row.setType(type);
        row.setVideoId("vid-" + title);
        row.setVideotitle(title);
        return row;
    }

    @Test
    public void notificationListOpensRowsAndMarksThemSeen() {
        Mathongo.dao.addtolist(row("older", "video"));
        Mathongo.dao.addtolist(row("newer", "video"));
        NotificationsActivity list = open(NotificationsActivity.class);
        // Position 1 holds the row added second, so the list is expected newest-first.
        View first = row(list.findViewById(R.id.notificationList), 1);
        assertTrue(shows(first, "newer"));
        first.performClick();
        Intent player = nextStarted(VideoPlayerActivity.class);
        assertEquals("vid-newer", player.getStringExtra("videoId"));
        assertEquals("newer", player.getStringExtra("title"));
        // Opening one of the two rows lowers getCount from 2 to 1.
        assertEquals(1, Mathongo.dao.getCount());
    }

    @Test
    public void emptyListAndClearingAll() {
        NotificationsActivity empty = open(NotificationsActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView_notificationlist).getVisibility());
        Mathongo.dao.addtolist(row("one", "quiz"));
        NotificationsActivity list = open(NotificationsActivity.class);
        // Each menu click brings up a confirmation dialog. Cancelling keeps the row; confirming
        // deletes every row and finishes the screen.
        shadowOf(list).clickMenuItem(R.id.ation_notifications);
        tap(dialog(), R.id.cancelBtn);
        assertEquals(1, stored().size());
        shadowOf(list).clickMenuItem(R.id.ation_notifications);
        tap(dialog(), R.id.clearBtn);
        assertEquals(0, stored().size());
        assertTrue(list.isFinishing());
    }

    @Test
    public void connectivityWatchShowsOfflineThenBackOnline() throws Exception {
        seedSample();
        ChaptersActivity screen = open(ChaptersActivity.class, new Intent(app, ChaptersActivity.class).putExtra("chapter", "limits"));
        // the connectivity check goes through the closed loopback proxy: offline
        waitFor(() -> shows(screen, "Sorry! No internet connection."));
        // Port 0 lets the OS choose a free port; every path answers 204 with no body.
        HttpServer walledGarden = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        walledGarden.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        walledGarden.start();
        String port = System.getProperty("http.proxyPort");
        // Every proxied request in the JVM now reaches this server, so the app's check gets a
        // reply. The finally block restores the old port for later tests.
        System.setProperty("http.proxyPort", String.valueOf(walledGarden.getAddress().getPort()));
        try {
            waitFor(() -> shows(screen, "Good! You're now connected."));
            assertFalse(shows(screen, "Sorry! No internet connection."));
        } finally {
            System.setProperty("http.proxyPort", port);
            walledGarden.stop(0);
        }
    }
}
