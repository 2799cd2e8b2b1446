/*
 * Exercises the content screens by opening each one with the extras it reads, seeding Firestore
 * through Harness, and following the intents that rows and buttons start. Most checks poll with
 * waitFor because the data arrives after the screen opens. The PDF tests control three inputs that
 * decide what MaterialActivity does: a file in the public Downloads folder, the storage
 * permissions, and the deleted extra. They then drive Robolectric's DownloadManager by setting
 * request status and broadcasting completion. The rank tests advance the looper clock to reach
 * results that appear after a delay.
 */
package com.velvovik.velvovik;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.velvovik.velvovik.activities.ChaptersActivity;
import com.velvovik.velvovik.activities.CourseActivity;
import com.velvovik.velvovik.activities.HighlightsActivity;
import com.velvovik.velvovik.activities.MaterialActivity;
import com.velvovik.velvovik.activities.RankActivity;
import com.velvovik.velvovik.activities.TopicActivity;
import com.velvovik.velvovik.activities.VideoPlayerActivity;
import com.velvovik.velvovik.activities.VideosActivity;
import com.velvovik.velvovik.database.PDFData;
import com.velvovik.velvovik.database.PdfDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topic, course, chapter, video, PDF, highlights, downloads and rank screens. */
@RunWith(AppRunner.class)
public class ContentTest extends Harness {

    /**
     * Takes alternating extra names and string values; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private <T extends android.app.Activity> T openWith(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(type, intent);
    }

    /** The lists of a tabbed screen's pages, in page order. */
    private static List<View> pages(ViewPager pager, int listId) {
        List<View> lists = new ArrayList<>();
        // Entry i comes from the pager's i-th attached child, so a page that is not attached gets
        // no entry.
        for (int i = 0; i < pager.getChildCount(); i++) lists.add(pager.getChildAt(i).findViewById(listId));
        return lists;
    }

    @Test
    public void topicListsItsCategories() {
        seedSample();
        TopicActivity topic = openWith(TopicActivity.class, "topic", "prepTracker");
        // Polls because the toolbar text is expected to change only after the topic document
        // loads.
        waitFor(() -> text(topic, R.id.toolbartitle).equals("Prep tracker"));
        assertEquals("Plan your revision.", text(topic, R.id.toolbardescription));
        tapRow(topic, R.id.topicrecyclerView, 0);
        // The topic's first row is expected to start CourseActivity for the calculus course.
        assertEquals("calculus", nextStarted(CourseActivity.class).getStringExtra("course"));
        // A course extra beside the topic still loads the topic.
        TopicActivity withCourse = openWith(TopicActivity.class, "topic", "prepTracker", "course", "calculus");
        waitFor(() -> text(withCourse, R.id.toolbartitle).equals("Prep tracker"));
    }

    @Test
    public void courseHasOneTabPerSectionWithChaptersInKeyOrder() {
        // A single chapter map, shared by all three sections below.
        HashMap<String, String> chapter = new HashMap<>();
        chapter.put("position", "1");
        chapter.put("title", "Lines");
        chapter.put("target", "lines");
        List<HashMap<String, String>> chapters = java.util.Collections.singletonList(chapter);
        // Section keys carry a numeric prefix and are stored out of order (03, 01, 02). Tabs are
        // expected sorted by key with the prefix removed, so 01Plane becomes tab 0, titled Plane.
        doc("learn/geometry", "title", "Geometry", "description", "Shapes.", "03Coordinate", chapters, "01Plane", chapters, "02Solid", chapters);
        CourseActivity course = openWith(CourseActivity.class, "course", "geometry");
        waitFor(() -> text(course, R.id.courseToolbarTitle).equals("Geometry"));
        ViewPager pager = course.findViewById(R.id.container);
        assertEquals("Plane", pager.getAdapter().getPageTitle(0));
        assertEquals("Solid", pager.getAdapter().getPageTitle(1));
        assertEquals("Coordinate", pager.getAdapter().getPageTitle(2));
        View row = row(pages(pager, R.id.courseItemsRecyclerView).get(0), 0);
        assertTrue(shows(row, "01"));
        row.performClick();
        assertEquals("lines", nextStarted(ChaptersActivity.class).getStringExtra("chapter"));
        // A missing course closes its loading dialog and the screen.
        CourseActivity missing = openWith(CourseActivity.class, "course", "nothing");
        waitFor(missing::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chapterTabsOpenLecturesAndMaterials() {
        seedSample();
        ChaptersActivity chapter = openWith(ChaptersActivity.class, "chapter", "limits");
        waitFor(() -> text(chapter, R.id.chapterToolbarTitle).equals("Limits"));
        ViewPager pager = chapter.findViewById(R.id.chapterContainer);
        assertEquals("Lectures", pager.getAdapter().getPageTitle(0));
        List<View> lists = pages(pager, R.id.courseItemsRecyclerView);
        // Row 1 of the Lectures page hands the player that row's videoId, selectedpos 1, and the
        // whole two-entry list as its playlist.
        row(lists.get(0), 1).performClick();
        Intent player = nextStarted(VideoPlayerActivity.class);
        assertEquals("vid-onesided", player.getStringExtra("videoId"));
        assertEquals(1, player.getIntExtra("selectedpos", -1));
        assertEquals(2, ((List<?>) player.getSerializableExtra("playlist")).size());
        row(lists.get(1), 0).performClick();
        // The second page's first row opens MaterialActivity with that material's file name.
        assertEquals("limits.pdf", nextStarted(MaterialActivity.class).getStringExtra("fileName"));
        // A missing chapter is expected to act like a missing course: the screen finishes and its
        // latest dialog is no longer showing.
        ChaptersActivity missing = openWith(ChaptersActivity.class, "chapter", "nothing");
        waitFor(missing::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void videosOfACourseAndOfTheLatestLists() {
        seedSample();
        // With topic and course extras, the screen lists that course's videos, and row 1 starts
        // the player at selectedpos 1.
        VideosActivity videos = openWith(VideosActivity.class, "topic", "resources", "course", "algebra");
        waitFor(() -> text(videos, R.id.videosToolbarTitle).equals("Algebra"));
        tapRow(videos, R.id.videosRv, 1);
        Intent player = nextStarted(VideoPlayerActivity.class);
        assertEquals("vid-logs", player.getStringExtra("videoId"));
        assertEquals(1, player.getIntExtra("selectedpos", -1));

        // With only a title extra, the screen picks a fixed list: Top Reads rows open a link, and
        // Latest Videos rows start the player.
        VideosActivity reads = openWith(VideosActivity.class, "title", "Top Reads");
        assertEquals("Latest news and updates from our blog.", text(reads, R.id.videosToolbarDescription));
        tapRow(reads, R.id.videosRv, 0);
        assertEquals("http://blog.example/revision", opened());
        VideosActivity latest = openWith(VideosActivity.class, "title", "Latest Videos");
        tapRow(latest, R.id.videosRv, 0);
        assertEquals("vid-quadratics", nextStarted(VideoPlayerActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void playerPlaysPicksFromPlaylistAndBookmarks() {
        signIn("+919876543210");
        ArrayList<HashMap<String, String>> playlist = new ArrayList<>();
        for (String[] v : new String[][]{{"1", "vid-a", "First"}, {"2", "vid-b", "Second"}, {"3", "vid-c", "Third"}}) {
            HashMap<String, String> item = new HashMap<>();
            item.put("position", v[0]);
            item.put("videoId", v[1]);
            item.put("title", v[2]);
            playlist.add(item);
        }
        // selectedpos 0 marks the first playlist entry as the one playing when the screen opens.
        VideoPlayerActivity player = open(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
                .putExtra("videoId", "vid-a").putExtra("title", "First").putExtra("description", "One")
                .putExtra("playlist", playlist).putExtra("selectedpos", 0));
        // The web view is expected to load the embed address with the videoId appended.
        assertEquals("https://www.youtube.com/embed/vid-a", shadowOf((android.webkit.WebView) player.findViewById(R.id.videoWebView)).getLastLoadedUrl());
        // Tapping row 2 switches the title and the loaded address to the third entry, without
        // starting another activity.
        tapRow(player, R.id.playlistRv, 2);
        assertEquals("Third", text(player, R.id.videoTitle));
        assertEquals("https://www.youtube.com/embed/vid-c", shadowOf((android.webkit.WebView) player.findViewById(R.id.videoWebView)).getLastLoadedUrl());
        // Only the playing row looks selected once rows are rebound.
        RecyclerView list = player.findViewById(R.id.playlistRv);
        assertEquals(0xffe4eef7, ((android.graphics.drawable.ColorDrawable) row(list, 2).findViewById(R.id.clickableLayout).getBackground()).getColor());
        // Rebinding row 2's holder as position 1, which is not the playing entry, must change its
        // background, so a reused row cannot keep an old highlight.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(2), 1);
        assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) row(list, 2).findViewById(R.id.clickableLayout).getBackground()).getColor());
        // The bookmark document's id is the playing videoId under the signed-in uid, which is why
        // the test signs in first.
        tap(player, R.id.bookmarkBtn);
        waitFor(() -> read("users/" + FirebaseAuth.getInstance().getUid() + "/bookmarks/vid-c") != null);
        assertEquals("Third", read("users/" + FirebaseAuth.getInstance().getUid() + "/bookmarks/vid-c").get("title"));
    }

    /**
     * Writes a minimal PDF header and trailer into the public Downloads folder, so the screen
     * finds an existing file by name.
     */
    private File downloads(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
        return file;
    }

    private MaterialActivity material(boolean deleted) {
        // Both storage permissions are granted first; without them the screen requests permission
        // and finishes, as the permission test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open(MaterialActivity.class, new Intent(app, MaterialActivity.class).putExtra("fileUrl", "http://files.example/limits.pdf")
                .putExtra("fileName", "limits.pdf").putExtra("title", "Limits notes").putExtra("deleted", deleted));
    }

    private static boolean hasPdf(MaterialActivity screen) {
        ViewGroup root = screen.findViewById(R.id.root);
        // Only direct children of root are checked, so a nested PDFViewPager would not count as
        // shown.
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i) instanceof PDFViewPager) return true;
        return false;
    }

    @Test
    public void downloadedPdfIsShownRecordedAndShared() throws IOException {
        downloads("limits.pdf");
        MaterialActivity screen = material(false);
        assertTrue(hasPdf(screen));
        // Opening an existing file is expected to record one row in the PDF database.
        waitFor(() -> PdfDatabase.Companion.getInstance(app).pdfDataDao().getAllNotification().size() == 1);
        tap(screen, R.id.shareBtn);
        // The share text must carry the app link; the next button targets one fixed package.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/get"));
        tap(screen, R.id.whatsappBtn);
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void missingPdfIsDownloadedAndOpenedWhenDone() {
        MaterialActivity screen = material(false);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no file on disk, opening the screen enqueues exactly one download and shows no PDF.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertFalse(hasPdf(screen));
        // Another download finishing opens nothing; this one failing asks again.
        complete(screen.getDownloadId() + 1);
        assertFalse(hasPdf(screen));
        // The request's status has not been set to successful, so its completion counts as a
        // failure and raises a retry dialog; confirming it enqueues a second request.
        complete(screen.getDownloadId());
        assertFalse(hasPdf(screen));
        tap(dialog(), R.id.clearBtn);
        assertEquals(2, shadowOf(manager).getRequestCount());
        // After the status is set to successful, the same completion broadcast finally shows the
        // PDF.
        shadowOf(shadowOf(manager).getRequest(screen.getDownloadId())).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(screen.getDownloadId());
        assertTrue(hasPdf(screen));
    }

    private void complete(long id) {
        // Broadcasts the system's download-complete action for one id, then drains the main looper
        // so registered receivers run.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    public void deletedPdfAsksBeforeDownloadingAgain() {
        // With deleted set, a dialog asks before any download. Confirming enqueues one download;
        // cancelling finishes the screen.
        MaterialActivity screen = material(true);
        assertEquals("The file you are trying to open doesn't exist.\nDo you want to download it again?", text(dialog(), R.id.ratedescriptionTv));
        tap(dialog(), R.id.clearBtn);
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        screen = material(true);
        tap(dialog(), R.id.cancelBtn);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutStoragePermissionThePdfScreenAsksAndLeaves() {
        // No permissions are granted here, so the screen is expected to request write storage and
        // finish at once.
        MaterialActivity screen = open(MaterialActivity.class, new Intent(app, MaterialActivity.class).putExtra("fileUrl", "http://files.example/x.pdf").putExtra("fileName", "x.pdf").putExtra("title", "X"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void highlightsListAndOpenTheirTargets() {
        seedSample();
        HighlightsActivity highlights = open(HighlightsActivity.class);
        // The first highlight opens chapters for a course, and the second starts the player.
        tapRow(highlights, R.id.highlightsRv, 0);
        assertEquals("formula-sheets", nextStarted(ChaptersActivity.class).getStringExtra("course"));
        tapRow(highlights, R.id.highlightsRv, 1);
        assertEquals("vid-limits", nextStarted(VideoPlayerActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void downloadsListOpensAndDeletesOnlyPresentFiles() throws IOException {
        // Two records, but only limits.pdf exists on disk.
        PdfDatabase.Companion.getInstance(app).pdfDataDao().addtolist(new PDFData("limits.pdf", "http://files.example/limits.pdf", "Limits notes"));
        PdfDatabase.Companion.getInstance(app).pdfDataDao().addtolist(new PDFData("gone.pdf", "http://files.example/gone.pdf", "Gone notes"));
        File present = downloads("limits.pdf");
        HighlightsActivity list = open(HighlightsActivity.class, new Intent(app, HighlightsActivity.class).putExtra("title", "Downloads"));
        assertEquals("Downloads", text(list, R.id.toolbar_title));
        tapRow(list, R.id.highlightsRv, 0);
        assertTrue(nextStarted(MaterialActivity.class).getBooleanExtra("deleted", false));
        RecyclerView rows = list.findViewById(R.id.highlightsRv);
        // Confirming the delete on row 1 leaves both rows in place.
        row(rows, 1).findViewById(R.id.itemImagView).performClick();
        tap(dialog(), R.id.clearBtn);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0's delete asks first; confirming removes the file, its row and its database record.
        row(rows, 0).findViewById(R.id.itemImagView).performClick();
        assertEquals("The file will be removed from your downloads.\nAre you sure?", text(dialog(), R.id.ratedescriptionTv));
        tap(dialog(), R.id.clearBtn);
        assertFalse(present.exists());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, PdfDatabase.Companion.getInstance(app).pdfDataDao().getAllNotification().size());
    }

    private void marks(RankActivity rank, String marks) {
        ((EditText) rank.findViewById(R.id.editText)).setText(marks);
        tap(rank, R.id.rankBtn);
    }

    @Test
    public void rankPredictorChecksMarksAndEstimatesRank() {
        RankActivity rank = open(RankActivity.class);
        // 0 and 361 are both rejected with their own messages, and the input stays on screen.
        marks(rank, "0");
        assertEquals("Marks can't be zero.", text(rank, R.id.textView2));
        marks(rank, "361");
        assertEquals("Marks can't be more than 360.", text(rank, R.id.textView2));
        marks(rank, "300");
        assertEquals(View.GONE, rank.findViewById(R.id.inputLayout).getVisibility());
        assertEquals(View.VISIBLE, rank.findViewById(R.id.loadingView).getVisibility());
        // After 300 is accepted, the result appears only once 2.5 s of looper time have passed.
        later(2500);
        assertEquals(View.VISIBLE, rank.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("314", text(rank, R.id.airRanktv));
        marks(rank, "200");
        // Later submissions are asserted with no wait, so the rank text is already updated when
        // tap returns: 200 gives 5,380 and 320 gives Top 200.
        assertEquals("5,380", text(rank, R.id.airRanktv));
        marks(rank, "320");
        assertEquals("Top 200", text(rank, R.id.airRanktv));
    }

    @Test
    public void sharingTheResultRevealsTheRank() {
        RankActivity rank = open(RankActivity.class);
        marks(rank, "300");
        later(2500);
        // For this result the rank starts hidden. Sharing through the result card, then 15 s of
        // looper time, reveals it and hides backImage.
        assertEquals(View.GONE, rank.findViewById(R.id.airRanktv).getVisibility());
        tap(rank, R.id.resultCard);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("http://studynest.example/app"));
        later(15000);
        assertEquals(View.VISIBLE, rank.findViewById(R.id.airRanktv).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.backImage).getVisibility());
        tap(rank, R.id.waBtn);
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
    }
}
