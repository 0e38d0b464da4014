// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps;

/** Map UI switches. The stand-in has no toolbar to show, so they change nothing. */
public class UiSettings {

    UiSettings() {
    }

    /**
     * The real setting shows or hides the toolbar that appears when a marker is tapped.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
