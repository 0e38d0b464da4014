/*
 * Robolectric test of the first screen MainActivity shows: the title, the tab and header texts,
 * the list tab marked white, the default dates and guests, and the navigation drawer that Up opens
 * in single-app mode.
 */
package com.evrotro.hotels;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;
import android.widget.Spinner;

import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTheHotelSearchWithTheDrawer() {
        MainActivity activity = launch();

        assertEquals("Hotels search", activity.getSupportActionBar().getTitle());
        assertTrue(texts(activity).containsAll(List.of("HOTELS", "MAP", "FILTER", "Select a city", "Search")));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.map_switch_to_list_container).getBackground()).getColor());

        // The expected dates are built the way the button shows them: tomorrow to the day after,
        // as 'd MMM, yy' in the default locale, joined by ' - '.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("d MMM, yy", Locale.getDefault());
        calendar.add(Calendar.DATE, 1);
        String checkIn = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        assertEquals(checkIn + " - " + format.format(calendar.getTime()),
                ((Button) activity.findViewById(R.id.hotel_header_dates)).getText().toString());
        // Two adults and no kids are the defaults.
        assertEquals("2", ((Spinner) activity.findViewById(R.id.hotel_header_adults)).getSelectedItem());
        assertEquals("0", ((Spinner) activity.findViewById(R.id.hotel_header_kids)).getSelectedItem());

        // Single-app mode: the drawer holds the menu, and Up opens it.
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        assertNotNull(navigationView.getMenu().findItem(R.id.nav_about));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Robolectric draws no frames: the drawer slides as frames would call it.
        for (int frame = 0; frame < 40; frame++) {
            // Forty steps of 10 ms give the drawer 400 ms to finish its slide.
            drawer.computeScroll();
            settle(10);
        }
        assertTrue(drawer.isDrawerOpen(navigationView));
    }
}
