// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes CameraUpdates. */
public final class CameraUpdateFactory {

    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }

    /**
     * Centres the camera on the bounds, at the largest zoom whose view (360 degrees at zoom 0,
     * halved at each level) still spans them: log2(360 / largest span), at most 21. The padding is
     * ignored.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double span = Math.max(latitudeSpan, longitudeSpan);
        float zoom = MAX_ZOOM;
        // Span 0 gets zoom 21, and a 0.36-degree span gives about 9.97, whatever the view's size.
        // The real API instead fits the bounds to the map's pixels.
        if (span > 0) {
            zoom = (float) Math.min(MAX_ZOOM, Math.log(360 / span) / Math.log(2));
        }
        LatLng center = bounds.getCenter();
        return new CameraUpdate(new CameraPosition.Builder().target(center).zoom(zoom).build());
    }
}
