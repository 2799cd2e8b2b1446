/*
 * Exercises the live quiz screens against a local quiz server: the quiz home with its profile,
 * countdown and dialogs, the reminder alarm, checkout, referral codes, past quizzes, review, the
 * tour and instructions. The quiz helper stores the server's next quiz with a start time relative
 * to now, in seconds, plus the live and late flags, so each test chooses a branch by how far away
 * the quiz starts. Many tests wait on QuizServer.requests() before tapping, since dialogs and
 * lists depend on responses that arrive after the screen opens. Started screens are taken with
 * nextStarted and, where their content matters, opened from the captured intent.
 */
package com.velvovik.velvovik;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.velvovik.velvovik.activities.quizr.AboutActivity;
import com.velvovik.velvovik.activities.quizr.FutureeventsActivity;
import com.velvovik.velvovik.activities.quizr.Game2Activity;
import com.velvovik.velvovik.activities.quizr.InstructionActivity;
import com.velvovik.velvovik.activities.quizr.LeaderBoardActivity;
import com.velvovik.velvovik.activities.quizr.PastQuizesActivity;
import com.velvovik.velvovik.activities.quizr.QuizReviewActivity;
import com.velvovik.velvovik.activities.quizr.QuizrrHome;
import com.velvovik.velvovik.activities.quizr.RulesActivity;
import com.velvovik.velvovik.activities.quizr.ShareActivity;
import com.velvovik.velvovik.activities.quizr.TourActivity;
import com.velvovik.velvovik.models.Quiz;
import com.velvovik.velvovik.utils.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import quizserver.QuizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live quiz. */
@RunWith(AppRunner.class)
public class QuizTest extends Harness {

    /**
     * Epoch seconds, the unit the quiz date uses.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void quiz(long startsIn, boolean live, boolean late) {
        // Builds the quiz JSON by hand; the date is now plus startsIn, so quiz(600, ...) starts
        // ten minutes from now and a negative value gives a quiz that has already begun.
        QuizServer.put("quiz", "{\"_id\":\"q8\",\"topic\":\"Limits\",\"date\":" + (now() + startsIn) + ",\"isLive\":" + live + ",\"isLate\":" + late
                + ",\"topPrize\":\"5000\",\"instructions\":[{\"header\":\"One question at a time\",\"text\":\"Ten seconds each.\"}]}");
    }

    private QuizrrHome home(String phone) {
        signIn(phone);
        QuizrrHome home = open(QuizrrHome.class);
        // A non-empty username shows the profile response has arrived.
        waitFor(() -> text(home, R.id.usernametextview).length() > 0);
        return home;
    }

    private static Dialog showing() {
        // Fails unless the latest dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void quizHomeShowsProfileNextQuizCountdownAndPlayers() {
        quizServer();
        quiz(600, true, false);
        QuizrrHome home = home("+919876543210");
        assertEquals("asha", text(home, R.id.usernametextview));
        assertEquals("2", text(home, R.id.liveslefttextview));
        assertEquals("150", text(home, R.id.amountlefttextview));
        assertEquals("1.5K", text(home, R.id.coinslefttextview));
        assertEquals("2 day streak", text(home, R.id.streakTitle));
        assertEquals("asha", Mathongo.getPreferenceManager().getString("id"));
        waitFor(() -> text(home, R.id.topictextview).equals("Limits"));
        // The topPrize of 5000 is shown as 5.0K, with one decimal and a K suffix.
        assertEquals("Win 5.0K Coins", text(home, R.id.prizeTv));
        // With the quiz 600 s away, the countdown reads nine-something minutes; the double space
        // belongs to the shown format.
        waitFor(() -> text(home, R.id.timetextview).startsWith("Starts in  09:"));
        // The joined count arrives separately from the quiz, hence its own wait.
        waitFor(() -> text(home, R.id.notificationtextview).equals("1 students have joined"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardview3).getVisibility());
        // A live quiz without a date shows too.
        QuizServer.put("quiz", "{\"_id\":\"q9\",\"topic\":\"Sequences\",\"isLive\":true,\"isLate\":false,\"topPrize\":\"5000\"}");
        QuizrrHome undated = open(QuizrrHome.class);
        waitFor(() -> text(undated, R.id.topictextview).equals("Sequences"));
        waitFor(() -> undated.findViewById(R.id.cardview3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pendingNotificationShowsStreakCompletionUntilRead() {
        quizServer();
        QuizrrHome home = home("+919876543210");
        // The pending notification on the server brings up a streak dialog soon after opening.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Streak complete!"));
        tap(showing(), R.id.yesButton);
        waitFor(() -> QuizServer.requests().stream().anyMatch(r -> r.startsWith("POST /notifications/read")));
        // Once the notification is read, this user's list is empty; removing that empty entry must
        // leave {}, so no other user has pending notifications.
        assertEquals("{}", QuizServer.get("notifications").replace("\"uid919876543210\":[]", ""));
    }

    @Test
    public void farQuizSetsAReminderThatNotifies() {
        quizServer();
        // An hour away and not live, so the screen schedules a reminder instead of counting down.
        quiz(3600, false, false);
        home("+919876543210");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        long at = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        // The trigger is 480 s before the start, 3600 - 480 = 3120 s from now, in milliseconds,
        // allowing 5 s of drift.
        assertTrue(Math.abs(at - (now() + 3600 - 480) * 1000) < 5000);
        // Calls the receiver with the exact intent the alarm holds, since the recorded alarm is
        // not fired on its own.
        new AlarmReceiver().onReceive(app, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        // The reminder is posted under id 1 and opens the quiz home.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("🏆 Ready for the Math Challenge?", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Quiz starts in another 10 min!", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(QuizrrHome.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void infoDialogsAndNavigation() {
        quizServer();
        QuizrrHome home = home("+919876543210");
        waitFor(() -> QuizServer.requests().stream().anyMatch(r -> r.startsWith("GET /dialogs")));
        // The info dialogs are built from the /dialogs response, so taps wait for it and then
        // pause briefly for the screen to apply it.
        later(100);
        tap(home, R.id.whyWinTv);
        assertTrue(shows(showing().getWindow().getDecorView(), "Why win coins?"));
        tap(home, R.id.cardview2);
        assertTrue(shows(showing().getWindow().getDecorView(), "What is a streak?"));
        tap(home, R.id.freeLivesBtn);
        nextStarted(ShareActivity.class);
        tap(home, R.id.rulesTv);
        nextStarted(RulesActivity.class);
        tap(home, R.id.pastQuizBtn);
        nextStarted(PastQuizesActivity.class);
        tap(home, R.id.futureTv);
        // Opens the future quiz screen from the captured intent, as the app would start it.
        FutureeventsActivity future = open(FutureeventsActivity.class, nextStarted(FutureeventsActivity.class));
        assertEquals("Upcoming quizzes", text(future, R.id.quizInfoTitle));
        waitFor(() -> text(future, R.id.quizInfoText).length() > 0);
        // The expected date is formatted with the same pattern in the test's own locale and time
        // zone, so the check does not depend on where it runs.
        assertEquals("Limits and Continuity\n" + new java.text.SimpleDateFormat("dd MMM hh:mm aaa").format(1893456000000L) + "\nWin 5.0K Coins",
                text(future, R.id.quizInfoText));
        tap(home, R.id.homeinfobutton);
        nextStarted(AboutActivity.class);
        // The prize's info dialog exists now.
        tap(home, R.id.prizeamounttextview);
        assertNotNull(showing().findViewById(R.id.btn_yes));
        // The back arrow finishes the quiz home.
        tap(home, R.id.homeback);
        assertTrue(home.isFinishing());
    }

    @Test
    public void eligibleUserChecksOutTheAmountWon() {
        quizServer();
        QuizrrHome home = home("+919876543210");
        waitFor(() -> QuizServer.requests().stream().anyMatch(r -> r.startsWith("GET /dialogs")));
        later(100);
        tap(home, R.id.claimBtn);
        Dialog checkout = showing();
        // The amount of 150 is shown with the rupee sign.
        assertEquals("₹150", text(checkout, R.id.checkoutdialogImgText));
        // Step 2's header belongs to the confirmation part, not step 1's title.
        assertEquals("Claim your prize", text(checkout, R.id.checkouttitleTv));
        assertEquals("Prize on its way", text(checkout, R.id.dialogHeader));
        tap(checkout, R.id.checkoutBtn);
        waitFor(() -> checkout.findViewById(R.id.confirmLayout).getVisibility() == View.VISIBLE);
        // Checkout posts uid and amount as a form body; the balance then reads 0.
        assertTrue(QuizServer.requests().contains("POST /checkout uid=uid919876543210&amount=150"));
        waitFor(() -> text(home, R.id.amountlefttextview).equals("0"));
    }

    @Test
    public void ineligibleUserSeesInsufficientBalance() {
        quizServer();
        // This number has nothing to claim, so tapping the amount card shows the error variant of
        // the dialog.
        QuizrrHome home = home("+919811111111");
        waitFor(() -> QuizServer.requests().stream().anyMatch(r -> r.startsWith("GET /dialogs")));
        later(100);
        tap(home, R.id.amountCardView);
        Dialog dialog = showing();
        assertEquals("Not enough to claim", text(dialog, R.id.dialogHeader));
        assertEquals("₹0", text(dialog, R.id.dialogImgText));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorImgView).getVisibility());
    }

    @Test
    public void countdownOpensInstructionsOnceWithASingleListener() {
        quizServer();
        quiz(170, true, false);
        QuizrrHome home = home("+919876543210");
        // 170 s away is inside the instructions window, so instructions open with the quiz and the
        // seconds left, at most 170.
        Intent instructions = nextStarted(InstructionActivity.class);
        assertEquals("Limits", ((Quiz) instructions.getSerializableExtra("quiz")).getTopic());
        assertTrue(instructions.getIntExtra("time", 0) <= 170);
        assertTrue(home.isFinishing());
        // No second start: the quiz, fetched in onCreate and onResume, once registered its listener twice.
        later(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lastSecondsOrLateJoinOpenTheGame() {
        quizServer();
        // Two seconds left is too late for instructions; the game screen opens directly, with a
        // joined count.
        quiz(2, true, false);
        QuizrrHome home = home("+919876543210");
        Intent countdown = nextStarted(Game2Activity.class);
        assertEquals("Limits", ((Quiz) countdown.getSerializableExtra("quiz")).getTopic());
        assertTrue(text(open(Game2Activity.class, countdown), R.id.quizInfoText).endsWith(" students have joined"));
        // Started a minute ago but live and late, so the home screen opens the game at once.
        quiz(-60, true, true);
        // home is reassigned so that the finish check below applies to this second screen.
        home = open(QuizrrHome.class);
        // The late join hands no count, so none is shown.
        assertEquals("", text(open(Game2Activity.class, nextStarted(Game2Activity.class)), R.id.quizInfoText));
        assertTrue(home.isFinishing());
    }

    @Test
    public void secondVisitGetsAFreshSocket() {
        quizServer();
        quiz(600, true, false);
        QuizrrHome home = home("+919876543210");
        waitFor(() -> text(home, R.id.timetextview).startsWith("Starts in"));
        // Back leaves the screen and closes its socket.
        home.onBackPressed();
        // The closed socket was handed back on the next visit.
        QuizrrHome again = open(QuizrrHome.class);
        waitFor(() -> text(again, R.id.timetextview).startsWith("Starts in"));
        // Leaving the screen another way takes its listeners off the app's socket.
        ActivityController<QuizrrHome> third = Robolectric.buildActivity(QuizrrHome.class).setup();
        waitFor(() -> text(third.get(), R.id.timetextview).startsWith("Starts in"));
        third.pause().stop().destroy();
        // The app keeps one socket per uid; after destroy, no time_left listener remains on it.
        assertFalse(((Mathongo) app).getSocket("uid919876543210").hasListeners("time_left"));
    }

    @Test
    public void secondConnectionOfTheSameUserIsRefused() throws Exception {
        quizServer();
        quiz(600, true, false);
        IO.Options options = new IO.Options();
        options.query = "token=uid919876543210";
        options.forceNew = true;
        // A separate forced-new connection with the same token claims the user first, so the app's
        // own connection is refused.
        Socket other = IO.socket(System.getProperty("velvovik.server"), options).connect();
        // The other socket is closed in finally, so a failed wait does not leave it connected for
        // later tests.
        try {
            waitFor(other::connected);
            QuizrrHome home = home("+919876543210");
            // Scans every shown dialog, since this user's streak dialog may be the latest one.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && shows(d.getWindow().getDecorView(), "You are already connected from another place.")));
        } finally {
            other.close();
        }
    }

    @Test
    public void aboutScreenActs() {
        quizServer();
        signIn("+919876543210");
        AboutActivity about = open(AboutActivity.class);
        waitFor(() -> QuizServer.requests().stream().anyMatch(r -> r.startsWith("GET /dialogs")));
        later(100);
        // Each button and its text label are separate views with the same action, so both are
        // tapped.
        tap(about, R.id.rulesButton);
        nextStarted(RulesActivity.class);
        tap(about, R.id.rulesButtontext);
        nextStarted(RulesActivity.class);
        // These two buttons open the streak and coins info dialogs, whatever their ids suggest.
        tap(about, R.id.logoutbutton);
        assertEquals("What is a streak?", text(showing(), R.id.header));
        tap(about, R.id.ratebuttontext);
        assertEquals("Why win coins?", text(showing(), R.id.header));
        tap(about, R.id.howtoplayButton);
        nextStarted(TourActivity.class);
        tap(about, R.id.howtoplayButtontext);
        nextStarted(TourActivity.class);
    }

    @Test
    public void rulesAreListed() {
        quizServer();
        signIn("+919876543210");
        RulesActivity rules = open(RulesActivity.class);
        // Rules are numbered in the order of the server's list.
        waitFor(() -> shows(rules, "1. Be on time"));
        assertTrue(shows(rules, "2. Fair play"));
    }

    private void code(ShareActivity share, String code) {
        ((EditText) share.findViewById(R.id.edittext_name)).setText(code);
        tap(share, R.id.sumbit_button);
    }

    private static String error(ShareActivity share) {
        CharSequence error = ((android.support.design.widget.TextInputLayout) share.findViewById(R.id.textinputlayout_name)).getError();
        // null means no error is shown.
        return error == null ? null : error.toString();
    }

    @Test
    public void referralCodeIsSharedAndRedeemed() {
        quizServer();
        signIn("+919876543210");
        // The user's own id is set directly, so the screen knows which code belongs to the user.
        Mathongo.getPreferenceManager().putString("id", "asha");
        ShareActivity share = open(ShareActivity.class);
        assertEquals("asha", text(share, R.id.usernametextview));
        tap(share, R.id.wabtn);
        Intent whatsapp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The shared text ends with the quoted code.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("\"asha\""));
        // Own and empty codes are rejected at once; unknown and valid codes need the server, hence
        // the waits that follow.
        code(share, "asha");
        assertEquals("You can't use your own code.", error(share));
        code(share, "");
        assertEquals("It can't be empty.", error(share));
        code(share, "nobody");
        waitFor(() -> "The referral code doesn't exist.".equals(error(share)));
        code(share, "ravi");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Congratulations"));
        // Redeeming raises the user's lifelines to 3 in the server's user store.
        assertTrue(QuizServer.get("users").contains("\"lifeLine\":3"));
        // Redeeming the same code a second time is refused.
        code(share, "ravi");
        waitFor(() -> "You've already used this code.".equals(error(share)));
    }

    @Test
    public void pastQuizzesPageInAndOpenLeaderboardAndReview() {
        quizServer();
        signIn("+919876543210");
        PastQuizesActivity past = open(PastQuizesActivity.class);
        ListView list = past.findViewById(R.id.listview);
        // The first page holds 5 quizzes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // Scrolling to the end loads the next page, again after it failed offline.
        String server = System.getProperty("velvovik.server");
        // Points the server property at an unreachable address, so the load triggered by scrolling
        // to the end fails.
        System.setProperty("velvovik.server", "http://127.0.0.1:9/");
        list.setSelection(4);
        long offline = System.currentTimeMillis() + 500;
        // Waits half a second of real time for the failed request.
        waitFor(() -> System.currentTimeMillis() > offline);
        System.setProperty("velvovik.server", server);
        list.setSelection(0);
        // Scrolling away and back to the end retries; the next page adds 2 quizzes, 5 + 2 = 7,
        // requested as page=1.
        list.setSelection(4);
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertTrue(QuizServer.requests().contains("GET /pastquiz?uid=uid919876543210&page=1"));
        list.setSelection(0);
        // Row 0 is the Derivatives quiz, q1, with 3 questions.
        waitFor(() -> list.getChildCount() > 0 && shows(list.getChildAt(0), "Derivatives"));
        // The row buttons reach their screens.
        list.getChildAt(0).findViewById(R.id.leaderboardtextview).performClick();
        Intent leaderboard = nextStarted(LeaderBoardActivity.class);
        assertEquals("q1", leaderboard.getStringExtra("quizid"));
        list.getChildAt(0).findViewById(R.id.quizreviewtextview).performClick();
        Intent review = nextStarted(QuizReviewActivity.class);
        assertEquals("Derivatives", review.getStringExtra("topic"));
        assertEquals(3, review.getIntExtra("noofquestions", 0));
        assertEquals("Derivatives", text(open(LeaderBoardActivity.class, leaderboard), R.id.quizInfoTitle));
    }

    @Test
    public void emptyPastQuizzesShowTheEmptyText() {
        quizServer();
        signIn("+919811111111");
        PastQuizesActivity past = open(PastQuizesActivity.class);
        waitFor(() -> past.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    /**
     * The text colour as an ARGB int, compared with literal values below.
     */
    private static int color(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void reviewMarksTheRightOptionAndTheWrongPick() {
        quizServer();
        signIn("+919876543210");
        QuizReviewActivity review = open(QuizReviewActivity.class, new Intent(app, QuizReviewActivity.class)
                .putExtra("quizid", "q1").putExtra("topic", "Derivatives").putExtra("noofquestions", 3));
        ViewPager pager = review.findViewById(R.id.quizViewPager);
        // Waits until the first two pages have question text, since both pages are checked.
        waitFor(() -> pager.getChildCount() >= 2 && ((TextView) pager.getChildAt(0).findViewById(R.id.quizquestion)).length() > 0
                && ((TextView) pager.getChildAt(1).findViewById(R.id.quizquestion)).length() > 0);
        // Page 0 was answered right: the picked option and its background get their own colours,
        // and the answer time shows in seconds with one decimal.
        View right = pager.getChildAt(0);
        assertEquals("d/dx of x^2?", ((TextView) right.findViewById(R.id.quizquestion)).getText().toString());
        assertEquals(0xff40c057, color(right, R.id.responseanswebview2));
        assertEquals(0xffe9dce8, ((ColorDrawable) right.findViewById(R.id.responseansbackground2).getBackground()).getColor());
        assertEquals("3.2 s", ((TextView) right.findViewById(R.id.reviewyouanswertime)).getText().toString());
        // Page 1 was answered wrong: the right option and the wrongly picked one get different
        // colours, and the least-time field reads No Winner.
        View wrong = pager.getChildAt(1);
        assertEquals(0xff40c057, color(wrong, R.id.responseanswebview1));
        assertEquals(0xffd63f3a, color(wrong, R.id.responseanswebview3));
        assertEquals("No Winner", ((TextView) wrong.findViewById(R.id.reviewleasttime)).getText().toString());
        // The solution opens in a dialog.
        wrong.findViewById(R.id.questionsolutiontextview).performClick();
        assertEquals("The derivative of sin is cos.", text(showing(), R.id.solutiontext));
    }

    @Test
    public void tourShowsSixSlides() {
        TourActivity tour = open(TourActivity.class);
        ViewPager pager = tour.findViewById(R.id.quizViewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(shows(tour, "Daily Live Quiz"));
        // Selects each slide in turn with a short pause so its content is laid out before the last
        // slide's text is checked.
        for (int i = 1; i < 6; i++) {
            pager.setCurrentItem(i);
            later(20);
        }
        assertTrue(shows(tour, "Winners"));
    }

    @Test
    public void instructionsCountDownToTheGame() {
        quizServer();
        // Ten seconds away, so instructions open and count down.
        quiz(10, true, false);
        home("+919876543210");
        InstructionActivity instructions = open(InstructionActivity.class, nextStarted(InstructionActivity.class));
        assertTrue(shows(instructions, "One question at a time"));
        later(2000);
        // Two seconds in, the title shows fewer than ten seconds left.
        assertTrue(text(instructions, R.id.quizPagerTitle).startsWith("Starts in  00:0"));
        later(9000);
        // After the rest of the countdown the game starts; screens started earlier are skipped on
        // the way to it.
        Intent game = nextStartedAfter(Game2Activity.class);
        assertTrue(instructions.isFinishing());
        // The count extra supplies the joined number that the game screen shows.
        Game2Activity screen = open(Game2Activity.class, game.putExtra("count", 12));
        assertEquals("Limits", text(screen, R.id.quizInfoTitle));
        assertEquals("12 students have joined", text(screen, R.id.quizInfoText));
    }

    /** Skips what the home screen started before, up to the expected screen. */
    private Intent nextStartedAfter(Class<?> expected) {
        // Loops until the expected screen appears; assertNotNull ends the loop with a failure once
        // no started intent is left.
        while (true) {
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            // Intents without a component are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) return next;
        }
    }
}
