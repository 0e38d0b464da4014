/*
 * The host activity implements this so the detail can set the toolbar's fade and title.
 */
package com.evrotro.hotels.interfaces;

/**
 * Toolbar changes that the hotel detail asks of its activity while it scrolls.
 */
public interface DesignActivityInterface {
    void changeToolbarAlpha(int alpha);
    void setToolbarTitle(String title);
}
