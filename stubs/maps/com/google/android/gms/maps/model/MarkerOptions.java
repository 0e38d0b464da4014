// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps.model;

/** What a new marker should look like; passed to GoogleMap.addMarker. */
public class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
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
}
