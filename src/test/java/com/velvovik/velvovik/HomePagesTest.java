/*
 * Drives the four pages of the home pager under Robolectric against seeded sample data, checking
 * what each list and card shows and which screen or link each tap starts. Every test goes through
 * home(), so the sample is seeded and a user signed in before HomeActivity opens. Each started
 * screen or opened link is asserted right after the tap that caused it, so an unchecked start
 * would be read by the next assertion instead. Some steps rebind an adapter by hand or remove a
 * fragment to reach cases the seed alone does not produce.
 */
package com.velvovik.velvovik;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.velvovik.velvovik.activities.ChaptersActivity;
import com.velvovik.velvovik.activities.CourseActivity;
import com.velvovik.velvovik.activities.HomeActivity;
import com.velvovik.velvovik.activities.VideoPlayerActivity;
import com.velvovik.velvovik.activities.VideosActivity;
import com.velvovik.velvovik.adapters.HomeItemsAdapter;
import com.velvovik.velvovik.fragments.BookmarkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four pages of the home pager. */
@RunWith(AppRunner.class)
public class HomePagesTest extends Harness {

    /**
     * Shared setup; the seed and the signed-in user have to be in place before the activity opens,
     * hence this order.
     */
    private HomeActivity home() {
        seedSample();
        signIn("+919876543210");
        return open(HomeActivity.class);
    }

    @Test
    public void homePageShowsSliderCardsAndLatest() {
        HomeActivity home = home();
        ViewPager slider = home.findViewById(R.id.homeSlider);
        // The slider adapter is set only after data arrives, so its count is checked only once
        // waitFor sees it.
        waitFor(() -> slider.getAdapter() != null);
        // Three slides are expected from the seeded sample.
        assertEquals(3, slider.getAdapter().getCount());
        // Each card shows its own title; they once all landed on the last card.
        assertTrue(shows(row(home.findViewById(R.id.homeCardsRv), 0), "Calculus"));
        assertTrue(shows(row(home.findViewById(R.id.homeCardsRv), 1), "Formula sheets"));
        assertTrue(shows(row(home.findViewById(R.id.latestRv), 0), "Limits in 10 minutes"));
        assertTrue(shows(row(home.findViewById(R.id.topReadsRv), 0), "How to plan revision"));
        // Both view-all buttons start the same list screen; only the title extra tells them apart.
        tap(home, R.id.topReadsViewAll);
        assertEquals("Top Reads", nextStarted(VideosActivity.class).getStringExtra("title"));
        tap(home, R.id.latestViewAll);
        assertEquals("Latest Videos", nextStarted(VideosActivity.class).getStringExtra("title"));
    }

    @Test
    public void sliderCardAndThumbnailTapsOpenTheirTargets() {
        HomeActivity home = home();
        ViewPager slider = home.findViewById(R.id.homeSlider);
        // Waits for an actual slide view rather than the adapter, since the click needs a child to
        // act on.
        waitFor(() -> slider.getChildCount() > 0);
        slider.getChildAt(0).performClick();
        // The first slide does not start a screen; it switches the main pager to page 2, the
        // courses page.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.main_view_pager)).getCurrentItem());
        // The two cards carry different targets: card 0 opens a course, card 1 a chapters list for
        // the dashboard topic.
        tapRow(home, R.id.homeCardsRv, 0);
        assertEquals("calculus", nextStarted(CourseActivity.class).getStringExtra("course"));
        tapRow(home, R.id.homeCardsRv, 1);
        assertEquals("dashboard", nextStarted(ChaptersActivity.class).getStringExtra("topic"));
        tapRow(home, R.id.latestRv, 0);
        assertEquals("vid-limits", nextStarted(VideoPlayerActivity.class).getStringExtra("videoId"));
        tapRow(home, R.id.topReadsRv, 0);
        assertEquals("http://blog.example/revision", opened());
        // A card rebound to an item without type or link keeps no earlier target.
        RecyclerView cards = home.findViewById(R.id.homeCardsRv);
        // Keeps the holder that was bound to card 0, so rebinding below reuses a view that already
        // had a course target.
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        // An item with only a position and a title, and no type or link, is the case under test.
        HashMap<String, String> soon = new HashMap<>();
        soon.put("position", "1");
        soon.put("title", "Coming soon");
        ((HomeItemsAdapter) cards.getAdapter()).setItems(new ArrayList<>(Collections.singletonList(soon)), "dashboard");
        cards.getAdapter().onBindViewHolder(first, 0);
        first.itemView.performClick();
        // After idling, nothing may have started; a listener left from the earlier binding would
        // start the course screen again.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resourcesPageListsCategories() {
        HomeActivity home = home();
        // Polls the row contents, since the resources list fills after the page opens.
        waitFor(() -> shows(row(home.findViewById(R.id.resourcesRv), 0), "Formula sheets"));
        tapRow(home, R.id.resourcesRv, 0);
        assertEquals("resources", nextStarted(ChaptersActivity.class).getStringExtra("topic"));
        // Row 3 is a category that opens an external link rather than a chapters list.
        tapRow(home, R.id.resourcesRv, 3);
        assertEquals("http://syllabus.example/maths", opened());
    }

    @Test
    public void coursesPageShowsPrimeBannerAndPackages() {
        HomeActivity home = home();
        View row = row(home.findViewById(R.id.packageRv), 0);
        assertTrue(shows(row, "Crash course"));
        assertTrue(shows(row, "New"));
        // A row rebound to a package without a tag hides the tag.
        RecyclerView packages = home.findViewById(R.id.packageRv);
        // Rebinding the holder at position 0 with item 1 reuses row's views, so the tag check
        // looks at the same views asserted just above.
        packages.getAdapter().onBindViewHolder(packages.findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.GONE, row.findViewById(R.id.tagBackground).getVisibility());
        // An https target is opened as it is.
        tap(home, R.id.primeImgView);
        assertEquals("https://courses.example/prime", opened());
        // Leaving before the packages are read is harmless.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        later(100);
    }

    @Test
    public void packageTapOffersDetailsAndLogin() {
        HomeActivity home = home();
        // The row is tapped twice so that each dialog button is tried from a freshly shown dialog.
        tapRow(home, R.id.packageRv, 0);
        tap(dialog(), R.id.courseDetailsButton);
        assertEquals("http://courses.example/crash", opened());
        tapRow(home, R.id.packageRv, 0);
        tap(dialog(), R.id.loginBtn);
        assertEquals("http://courses.example/login", opened());
    }

    @Test
    public void bookmarksPageFollowsTheUsersBookmarks() {
        HomeActivity home = home();
        // Waits for the empty view first, so the page has finished its first, empty read before a
        // bookmark is added.
        waitFor(() -> home.findViewById(R.id.emptyView_bookmarkslist).getVisibility() == View.VISIBLE);
        doc("users/" + FirebaseAuth.getInstance().getUid() + "/bookmarks/vid-limits", "videoId", "vid-limits",
                "title", "Limits in 10 minutes", "description", "A quick tour.", "bookmarkedOn", FieldValue.serverTimestamp());
        View bookmark = row(home.findViewById(R.id.bookmarksItemsRecyclerView), 0);
        // The row number is zero-padded: the first bookmark shows 01.
        assertTrue(shows(bookmark, "01"));
        assertTrue(shows(bookmark, "Limits in 10 minutes"));
        assertEquals(View.GONE, home.findViewById(R.id.emptyView_bookmarkslist).getVisibility());
        bookmark.performClick();
        assertEquals("vid-limits", nextStarted(VideoPlayerActivity.class).getStringExtra("videoId"));
        // Once the page is gone its list no longer follows the bookmarks.
        BookmarkFragment page = null;
        // Keeps the last BookmarkFragment found among the activity's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof BookmarkFragment) page = (BookmarkFragment) f;
        // commitNow removes the page at once, so the write below happens only after it is gone.
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        doc("users/" + FirebaseAuth.getInstance().getUid() + "/bookmarks/vid-logs", "videoId", "vid-logs",
                "title", "Logarithms", "description", "Rules of logs.", "bookmarkedOn", FieldValue.serverTimestamp());
        later(100);
        // The count is still 1, the first bookmark, even though a second bookmark document has
        // been written.
        assertEquals(1, ((RecyclerView) page.getViewLayout().findViewById(R.id.bookmarksItemsRecyclerView)).getAdapter().getItemCount());
    }
}
