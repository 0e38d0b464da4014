// Stand-in for the Google Maps Android API that draws no map tiles.
// It keeps markers, the camera and info windows in memory so the app can run and be tested.

package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a MapView: its markers, its camera and the one open info window. Markers are only
 * remembered, never drawn; an open info window is a child view of the MapView.
 */
public class GoogleMap {

    /** Gives the view of a marker's info window, or null to fall back. */
    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window. */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerNumber = 0;
    private CameraPosition cameraPosition =
            new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View shownWindow;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions has no position");
        }
        Marker marker = new MapMarker("m" + nextMarkerNumber++, options);
        markers.add(marker);
        return marker;
    }

    /** Stand-in only, not in the real API: the markers now on the map, so tests can see them. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Moves the camera at once; there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Removes all markers and any open info window. */
    public void clear() {
        closeInfoWindow();
        markers.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Builds the marker's window and places it on the MapView instead of any open one. */
    private void openInfoWindow(final Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        // Built before the old window is removed: the adapter may itself re-show this marker.
        View window = buildInfoWindow(marker);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        closeInfoWindow();
        // The real API draws an info window as a still image, so its views are not live. Here the
        // built view itself joins the MapView, and a click anywhere on it reaches the listener.
        mapView.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        shownMarker = marker;
        shownWindow = window;
    }

    private void closeInfoWindow() {
        if (shownWindow != null) {
            mapView.removeView(shownWindow);
        }
        shownMarker = null;
        shownWindow = null;
    }

    private View buildInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The real API puts the view from getInfoContents inside the default window frame;
                // this stub shows that view bare as the whole window.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            window = buildDefaultInfoWindow(marker);
        }
        return window;
    }

    /** The title over the snippet, dark text on white. */
    private View buildDefaultInfoWindow(Marker marker) {
        Context context = mapView.getContext();
        LinearLayout window = new LinearLayout(context);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(Color.WHITE);
        window.setPadding(dp(8), dp(8), dp(8), dp(8));

        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        window.addView(title);

        TextView snippet = new TextView(context);
        snippet.setTextColor(Color.DKGRAY);
        snippet.setText(marker.getSnippet());
        window.addView(snippet);
        return window;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mapView.getResources().getDisplayMetrics());
    }

    /** A marker of this map; its info window calls go to the map. */
    private class MapMarker extends Marker {

        MapMarker(String id, MarkerOptions options) {
            super(id, options);
        }

        @Override
        public void showInfoWindow() {
            openInfoWindow(this);
        }

        @Override
        public void hideInfoWindow() {
            if (isInfoWindowShown()) {
                closeInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown() {
            return shownMarker == this;
        }
    }
}
