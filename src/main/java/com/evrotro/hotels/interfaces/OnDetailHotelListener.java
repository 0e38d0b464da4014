/*
 * Host callbacks for leaving the detail or starting another search.
 */
package com.evrotro.hotels.interfaces;

/**
 * What the hotel detail and its pages ask of the activity that shows them.
 */
public interface OnDetailHotelListener {
    void closeHotelDetailFragment();
    void startNewSearch();
}
