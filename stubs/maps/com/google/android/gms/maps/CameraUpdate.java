// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Where the camera should go. Made by CameraUpdateFactory; opaque to callers. */
public final class CameraUpdate {

    /**
     * Unlike the real API, every update in this stub is already a fixed camera position and is
     * applied as it stands.
     */
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
