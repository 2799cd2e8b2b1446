package com.velvovik.velvovik;

import com.velvovik.velvovik.activities.quizr.QuizrrHome;

import org.junit.Test;
import org.junit.runner.RunWith;

import quizserver.QuizServer;

import static org.junit.Assert.assertEquals;

/** Jobs 55-58: the quiz home with its profile, next quiz, countdown and player count. */
@RunWith(AppRunner.class)
public class QuizHomeTest extends Harness {

    @Test
    public void showsProfileNextQuizAndCountdown() {
        quizServer();
        signIn("+919876543210");
        QuizServer.put("quiz", "{\"_id\":\"q8\",\"topic\":\"Limits\",\"date\":" + (System.currentTimeMillis() / 1000 + 600)
                + ",\"isLive\":true,\"isLate\":false,\"topPrize\":\"5000\",\"instructions\":[]}");
        QuizrrHome home = open(QuizrrHome.class);
        waitFor(() -> text(home, R.id.usernametextview).equals("asha"));
        assertEquals("2", text(home, R.id.liveslefttextview));
        assertEquals("150", text(home, R.id.amountlefttextview));
        assertEquals("1.5K", text(home, R.id.coinslefttextview));
        assertEquals("2 day streak", text(home, R.id.streakTitle));
        waitFor(() -> text(home, R.id.topictextview).equals("Limits"));
        assertEquals("Win 5.0K Coins", text(home, R.id.prizeTv));
        waitFor(() -> text(home, R.id.timetextview).startsWith("Starts in  09:"));
        waitFor(() -> text(home, R.id.notificationtextview).equals("1 students have joined"));
    }
}
