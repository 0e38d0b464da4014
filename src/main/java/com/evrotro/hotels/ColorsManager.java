/*
 * Holds a Context so callers can turn colour resource ids into colour ints without keeping the
 * Context themselves.
 */
package com.evrotro.hotels;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorsManager {
    private Context context;

    public ColorsManager(Context context) {
        this.context = context;
    }

    /**
     * The colour value of a colour resource.
     */
    public int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
