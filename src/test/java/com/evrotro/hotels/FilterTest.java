/*
 * Robolectric tests of the hotel filter panel on the Berlin list that searchBerlin gives.
 * openFilter clicks the panel's switch and returns the price range bar. drag sends one down, move
 * and up gesture across that bar at fractions of its width. label reads the price texts that
 * follow the two thumbs. For this city the range runs from 24 to 265.
 */
package com.evrotro.hotels;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterTest extends AppTestBase {

    @Test
    public void filterKeepsTheHotelsInRangeWithTheTickedScoreAndStars() {
        MainActivity activity = searchBerlin();
        View bar = openFilter(activity);
        assertEquals("24", label(activity, R.id.hotel_filter_price_start));
        assertEquals("265", label(activity, R.id.hotel_filter_price_end));

        // The press lands on the start thumb at the left edge and moves it a fifth of the width.
        // The price that maps to depends on the bar's layout, so the test only checks that it rose
        // above 24.
        drag(bar, 0, 0.2f);
        int from = Integer.parseInt(label(activity, R.id.hotel_filter_price_start));
        assertTrue(from > 24);
        ((CheckBox) activity.findViewById(R.id.hotel_filter_8)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.hotel_check_4)).setChecked(true);
        activity.findViewById(R.id.hotel_filter_apply).performClick();
        settle(0);

        assertTrue(shown(activity, R.id.hotel_list_lv));
        List<String> names = rows(activity, R.id.hotels_adapter_title);
        // Of the seven Berlin hotels, only this one has a price in the new range together with the
        // ticked score and the ticked stars.
        assertEquals(List.of("Spree Lantern Hotel"), names);
        assertTrue(texts(activity).contains("Hotels (1):"));

        openFilter(activity);
        // This menu item clears the filter: the box is unticked and the start price is back at 24,
        // so applying again lists all seven hotels.
        shadowOf(activity).clickMenuItem(R.id.hotel_filter_0);
        assertFalse(((CheckBox) activity.findViewById(R.id.hotel_filter_8)).isChecked());
        assertEquals("24", label(activity, R.id.hotel_filter_price_start));

        activity.findViewById(R.id.hotel_filter_apply).performClick();
        settle(0);
        assertEquals(7, rows(activity, R.id.hotels_adapter_title).size());
    }

    @Test
    public void thumbsStayInTheRangeAndDoNotCross() {
        MainActivity activity = searchBerlin();
        View bar = openFilter(activity);

        // A move to twice the width lands past the right edge; the start thumb stops at 265, on
        // top of the end thumb, not past it.
        drag(bar, 0, 2f);
        assertEquals("265", label(activity, R.id.hotel_filter_price_start));
        assertEquals("265", label(activity, R.id.hotel_filter_price_end));
        // Of the two thumbs at the end, the one that can move goes.
        drag(bar, 1, -1f);
        assertEquals("24", label(activity, R.id.hotel_filter_price_start));
        assertEquals("265", label(activity, R.id.hotel_filter_price_end));
        // Now only the end thumb sits at the right edge, so it is the one that goes, and a move
        // left of the bar stops it at 24, on the start thumb.
        drag(bar, 1, -1f);
        assertEquals("24", label(activity, R.id.hotel_filter_price_start));
        assertEquals("24", label(activity, R.id.hotel_filter_price_end));
    }

    private static View openFilter(MainActivity activity) {
        activity.findViewById(R.id.map_switch_to_offline_map).performClick();
        settle(0);
        View bar = ((ViewGroup) activity.findViewById(R.id.hotel_filter_bar_container)).getChildAt(0);
        assertTrue(bar.isShown());
        return bar;
    }

    /**
     * Drags on the bar between two points given as parts of its width.
     */
    private static void drag(View bar, float from, float to) {
        long time = SystemClock.uptimeMillis();
        // All three events share one time and a fixed y of 10; x is the fraction times the width,
        // so 2f and -1f fall outside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from * bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, to * bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to * bar.getWidth(), 10, 0));
    }

    private static String label(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
