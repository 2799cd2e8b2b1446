/*
 * Checks two QuizrrHome helpers. withSuffix shortens counts of a thousand or more to one decimal
 * and a unit letter. formatDate labels a time as today, tomorrow or a day and month, always
 * followed by a 12-hour time.
 */
package com.velvovik.velvovik.activities.quizr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The quiz home's number and date rules. */
@RunWith(RobolectricTestRunner.class)
public class QuizrrHomeRulesTest {

    @Test
    public void countsAreShortenedFromAThousand() {
        assertEquals("999", QuizrrHome.withSuffix(999));
        // Negative numbers are left unchanged, like anything below a thousand.
        assertEquals("-5", QuizrrHome.withSuffix(-5));
        assertEquals("1.5K", QuizrrHome.withSuffix(1500));
        assertEquals("2.5M", QuizrrHome.withSuffix(2500000));
        // Long.MAX_VALUE is about 9.22 × 10^18, the exa range, so it shows as 9.2E.
        assertEquals("9.2E", QuizrrHome.withSuffix(Long.MAX_VALUE));
    }

    @Test
    public void datesAreTodayTomorrowOrDayAndMonth() {
        // The activity is only built, with no lifecycle calls, which is enough since formatDate
        // needs no views.
        QuizrrHome home = Robolectric.buildActivity(QuizrrHome.class).get();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 19);
        at.set(Calendar.MINUTE, 30);
        String time = new SimpleDateFormat("hh:mm aaa").format(at.getTime());
        assertEquals("Today, " + time, home.formatDate(at.getTimeInMillis()));
        at.add(Calendar.DATE, 1);
        assertEquals("Tomorrow, " + time, home.formatDate(at.getTimeInMillis()));
        at.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd MMM").format(at.getTime()) + " " + time, home.formatDate(at.getTimeInMillis()));
        at.add(Calendar.YEAR, -1);
        // Two days ahead, minus a year and two days, is today's date a year ago; a past date still
        // reads as day and month, not "Today".
        at.add(Calendar.DATE, -2);
        assertEquals(new SimpleDateFormat("dd MMM").format(at.getTime()) + " " + time, home.formatDate(at.getTimeInMillis()));
    }
}
