/*
 * Adds to DbActivity the entry point for hotels that come from an online search.
 */
package com.evrotro.hotels.activities;

import com.evrotro.hotels.Hotel;

import java.util.ArrayList;

/**
 * Takes the hotels of an online search.
 */
public class NetworkActivity extends DbActivity {

    /**
     * The hotels become the original list and their cheapest and dearest prices the filter's
     * bounds; the screens refresh and the progress screen closes on the results.
     */
    public void setSearchResult(ArrayList<Hotel> hotels) {
        originalHotels = hotels;
        // An empty result sets both bounds to 0. Otherwise the first hotel seeds them and the loop
        // widens them, so prices 40, 25 and 90 give 25 and 90.
        absoluteMinPrice = hotels.isEmpty() ? 0 : hotels.get(0).getPrice();
        absoluteMaxPrice = absoluteMinPrice;
        for (Hotel hotel : hotels) {
            absoluteMinPrice = Math.min(absoluteMinPrice, hotel.getPrice());
            absoluteMaxPrice = Math.max(absoluteMaxPrice, hotel.getPrice());
        }
        refreshAllPossibleFragments();
        closeSearchScrsvrFragment(false);
    }
}
