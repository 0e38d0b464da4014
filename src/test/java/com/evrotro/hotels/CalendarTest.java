/*
 * Robolectric tests of the date picker opened from the hotel list's header, and of how that header
 * scrolls. Days are tapped by calling the calendar's own listener rather than touching its grid,
 * and each check reads the dates button, the saved preference or the toolbar. The tests follow two
 * taps through to the saved stay and a relaunch, check that a date not after check-in restarts the
 * choice and that Home keeps the old stay, and check that the header scrolls with the list only
 * after New search.
 */
package com.evrotro.hotels;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotro.hotels.fragments.CalendarFragment;
import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestBase {

    @Test
    public void twoTappedDatesBecomeTheStay() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        CalendarFragment calendar = openCalendar(activity);
        tap(calendar, day(2));
        // After one tap the calendar stays open, waiting for the check-out day.
        assertTrue(calendar.isAdded());
        tap(calendar, day(4));
        // Lets the main thread process what the second tap queued, so the closed calendar and the
        // restored title can be checked.
        settle(0);

        String stay = format(day(2)) + " - " + format(day(4));
        assertFalse(calendar.isAdded());
        assertEquals("Hotels search", activity.getSupportActionBar().getTitle());
        assertTrue(shown(activity, R.id.hotel_switcher_layout));
        assertEquals(stay, datesButton(activity));
        // The stored check-in equals day(2), local midnight in epoch milliseconds, so the stored
        // value must be the start of that day.
        assertEquals(day(2).getTime(), PreferenceManager.getDefaultSharedPreferences(activity).getLong("start_date_pref", 0));

        search(activity);
        assertEquals(stay, ((TextView) activity.findViewById(R.id.toolbar_dates)).getText().toString());
        // A fresh launch reads the saved stay back into the dates button.
        assertEquals(stay, datesButton(launch()));
    }

    @Test
    public void aDateNotAfterCheckInStartsTheChoiceAgain() {
        MainActivity activity = launch();
        CalendarFragment calendar = openCalendar(activity);
        tap(calendar, day(5));
        // Day 3 is not after the check-in day 5, so it becomes the new check-in and the calendar
        // stays open; day 6 then completes a stay from day 3 to day 6.
        tap(calendar, day(3));
        assertTrue(calendar.isAdded());
        tap(calendar, day(6));
        settle(0);
        assertEquals(format(day(3)) + " - " + format(day(6)), datesButton(activity));

        calendar = openCalendar(activity);
        tap(calendar, day(8));
        // Leaving with Home after only a check-in drops it and keeps the stay chosen before.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(0);
        assertFalse(calendar.isAdded());
        assertEquals(format(day(3)) + " - " + format(day(6)), datesButton(activity));
    }

    @Test
    public void headerFollowsTheListUnlessASearchShowsResults() {
        MainActivity activity = searchBerlin();
        ListView list = activity.findViewById(R.id.hotel_list_lv);
        // With results shown, scrolling the list leaves the header's first row where it is.
        list.scrollListBy(100);
        assertEquals(0, activity.findViewById(R.id.hotel_header_row1).getTranslationY(), 0);

        activity.findViewById(R.id.hotel_list_new_search).performClick();
        settle(0);
        assertTrue(shown(activity, R.id.hotel_header_row1));
        list.scrollListBy(100);
        // After New search the header follows the list: 100 px of scroll moves it up by 100,
        // within 1 px, and scrolling back restores it.
        assertEquals(-100, activity.findViewById(R.id.hotel_header_search).getTranslationY(), 1);
        list.scrollListBy(-100);
        assertEquals(0, activity.findViewById(R.id.hotel_header_search).getTranslationY(), 1);
    }

    private static CalendarFragment openCalendar(MainActivity activity) {
        activity.findViewById(R.id.hotel_header_dates).performClick();
        settle(0);
        assertEquals("Calendar", activity.getSupportActionBar().getTitle());
        assertFalse(shown(activity, R.id.hotel_switcher_layout));
        return fragment(activity, CalendarFragment.class);
    }

    /**
     * A tap on a day, as the calendar reports it.
     */
    private static void tap(CalendarFragment calendar, Date date) {
        // The view argument is null because no calendar cell is involved.
        calendar.getCaldroidListener().onSelectDate(date, null);
    }

    private static Date day(int fromToday) {
        // Midnight today in the default time zone, moved by whole days; Calendar.add rolls over
        // the ends of months and years.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, fromToday);
        return calendar.getTime();
    }

    private static String format(Date date) {
        // Must give the same label as the app's dates button and toolbar; the default locale
        // decides the month names.
        return new SimpleDateFormat("d MMM, yy", Locale.getDefault()).format(date);
    }

    private static String datesButton(MainActivity activity) {
        return ((Button) activity.findViewById(R.id.hotel_header_dates)).getText().toString();
    }
}
