/*
 * Turns calendar taps into a check-in and check-out pair and passes a finished pair to the
 * activity. checkIn is the only state kept between taps: null means the next tap starts a stay,
 * and a set value means the next later tap ends it.
 */
package com.evrotro.hotels;

import android.view.View;

import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.fragments.CalendarFragment;

import java.util.Date;

/**
 * Picks a stay on the calendar: the first tapped date is check-in, the next later one check-out,
 * which closes the calendar with both. A tap on or before check-in starts again from that date.
 */
public class CaldroidListener extends com.roomorama.caldroid.CaldroidListener {
    private CalendarFragment calendarFragment;
    private FragmentHelperActivity activity;
    /**
     * Set back to null after each finished pair, so the tap after a closed calendar starts a new
     * stay.
     */
    private Date checkIn;

    public CaldroidListener(CalendarFragment calendarFragment, FragmentHelperActivity activity) {
        this.calendarFragment = calendarFragment;
        this.activity = activity;
    }

    @Override
    public void onSelectDate(Date date, View view) {
        // A tap on the check-in day itself is not after it, so a zero-night stay starts again
        // rather than closing.
        if (checkIn == null || !date.after(checkIn)) {
            checkIn = date;
            calendarFragment.clearSelectedDates();
            calendarFragment.setSelectedDate(date);
            calendarFragment.refreshView();
        } else {
            calendarFragment.setSelectedDates(checkIn, date);
            calendarFragment.refreshView();
            activity.closeCalendar(checkIn, date);
            checkIn = null;
        }
    }
}
