/*
 * Concrete hotel map screen. Its constructor sets mapType before onCreate runs, back presses close
 * the topmost attached overlay fragment first, and new filter results replace filteredHotels
 * before the visible fragments are refreshed.
 */
package com.evrotro.hotels.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;

import java.util.ArrayList;

public class HotelsMapActivity extends NetworkActivity implements DbActivity.OnDbListener, FragmentHelperActivity.OnActionListener {
    static final String TAG = "HotelsMapActivity";
    public static final String MAIN_COLOR_BUNDLE = "main_color";
    public static final int TIME = 25000;
    public final String MAP_TYPE = "Normal";

    public HotelsMapActivity() {
        mapType = MAP_TYPE;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        // Checks the overlays in a fixed order (calendar, settings, hotel detail, search,
        // searchScrsvrFragment) and closes only the first one that is attached. The activity
        // itself is left only when none is attached.
        if (calendarFragment.isAdded())
            closeCalendar(null,null);
        else if (settingsFragment.isAdded())
            closeSettingsFragment();
        else if (hotelDetailFragment.isAdded())
            closeHotelDetailFragment();
        else if (searchFragment.isAdded())
            closeSearchFragment(null);
        else if (searchScrsvrFragment.isAdded())
            closeSearchScrsvrFragment(true);
        else
            super.onBackPressed();
    }


    public void setActionBarTitle() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.hotels_search));
        }
    }


    @Override
    public void setFilteredData(ArrayList<Hotel> returnedHotels) {
        // The reference is replaced, not merged. getHotels returns this list only while
        // FilterFragment.isFilterApplied is set.
        filteredHotels = returnedHotels;
        refreshAllPossibleFragments();
    }
}
