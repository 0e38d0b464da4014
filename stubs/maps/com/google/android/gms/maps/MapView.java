// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view holding one GoogleMap. It shows a plain light background instead of map tiles; open info
 * windows are placed on it as child views.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private boolean created = false;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE0));
        map = new GoogleMap(this);
    }

    /** Marks the map ready and hands it to every callback that asked for it before. */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    /**
     * Empty in this stub, unlike the real MapView, which needs onResume, onPause and onDestroy
     * forwarded to it to run and release the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Hands the map to the callback: at once, inside this call, if onCreate has already run;
     * otherwise when onCreate runs.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            callback.onMapReady(map);
        } else {
            waitingCallbacks.add(callback);
        }
    }
}
