/*
 * Subclasses the library's tab strip and adds no behaviour; each constructor only forwards its
 * arguments, so the strip can be inflated from layouts or built in code.
 */
package com.evrotro.hotels.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hotel detail's tab strip.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
