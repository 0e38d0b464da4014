// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps.model;

/** Where the camera looks and how far in. Made with CameraPosition.Builder. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Unlike the real class, this keeps no tilt or bearing and has no equals, so two equal
     * positions compare unequal.
     */
    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Target (0, 0) and zoom 0 unless set. */
    public static final class Builder {

        private LatLng target = new LatLng(0, 0);
        private float zoom = 0;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
