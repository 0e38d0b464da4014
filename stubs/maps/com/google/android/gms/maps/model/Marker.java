// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap, made by GoogleMap.addMarker, which supplies the info window
 * behaviour. Equality is identity, so markers work as HashMap keys.
 */
public abstract class Marker {

    private final String id;
    /**
     * Fixed at creation: the real Marker can be moved with setPosition and changed with setTitle
     * and setSnippet, which this stub lacks.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;

    /** Stand-in only: called by GoogleMap.addMarker. */
    protected Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    /** Unique on its map: "m0", "m1", ... */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Opens (or rebuilds) this marker's info window, closing any other. */
    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    /** True while this marker's window is the one open on the map. */
    public abstract boolean isInfoWindowShown();
}
