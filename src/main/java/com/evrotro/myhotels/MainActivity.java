/*
 * Runs the hotel map activity unchanged, except that single-app mode is switched on when it is
 * constructed.
 */
package com.evrotro.myhotels;

import com.evrotro.hotels.activities.HotelsMapActivity;

/**
 * The standalone app's start: the hotel search in single-app mode.
 */
public class MainActivity extends HotelsMapActivity {
    public MainActivity() {
        setSingleApp(true);
    }
}
