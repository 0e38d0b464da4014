/*
 * Hosts a MapView inside a fragment, passes on the lifecycle calls the MapView needs, and keeps
 * one marker for each hotel in the activity's data. The activity must implement both OnDbListener
 * and OnActionListener: hotels are read through the first, and info window taps go back through
 * the second. The marker-to-hotel map is shared with the info window adapter, which is how a
 * window finds its hotel. Work that needs the map waits for getMapAsync, and until then the
 * refresh and camera calls return without doing anything.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.activities.DbActivity;
import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.adapters.HotelInfoWindowAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Map of the activity's current hotels, one marker each. An info window shows its hotel, and a
 * tap on it opens the hotel's detail.
 */
public class HotelMap extends Fragment {
    static final String TAG = "HotelMap";

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Final because this one instance is handed to the info window adapter; it is cleared and
     * refilled, never replaced.
     */
    private final HashMap<Marker, Hotel> markers = new HashMap<>();
    private HotelInfoWindowAdapter infoWindowAdapter;

    DbActivity.OnDbListener onDbListener;
    FragmentHelperActivity.OnActionListener onActionListener;

    public HotelMap() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity lacks either interface.
        onDbListener = (DbActivity.OnDbListener) context;
        onActionListener = (FragmentHelperActivity.OnActionListener) context;
        // Made on attach, so it exists by the time onMapReady installs it.
        infoWindowAdapter = new HotelInfoWindowAdapter(context, markers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        // A MapView needs the fragment's lifecycle passed on, starting with onCreate here and
        // continuing in onResume, onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setInfoWindowAdapter(infoWindowAdapter);
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Marker objects are the keys, so this finds the hotel whose window was
                        // tapped.
                        onActionListener.onHotelClick(markers.get(marker), true);
                    }
                });
                // Draws markers for data that arrived before the map was ready, because earlier
                // refreshAllMarkers calls returned early.
                refreshAllMarkers();
            }
        });
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView stays null until onCreateView runs.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void setCurrency(String currency) {
        infoWindowAdapter.setCurrency(currency);
    }

    /**
     * Replaces the markers with the activity's current hotels. Does nothing before the map is
     * ready.
     */
    public void refreshAllMarkers() {
        if (googleMap == null) {
            return;
        }
        // The map and the lookup are cleared together to keep them in step; otherwise stale Marker
        // keys would stay behind.
        googleMap.clear();
        markers.clear();
        for (Hotel hotel : onDbListener.getData()) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(hotel.getLatitude(), hotel.getLongitude()))
                    .title(hotel.getName())
                    .snippet(hotel.getAddress()));
            markers.put(marker, hotel);
        }
    }

    /**
     * Moves the camera to the hotel, at the zoom the detail's map uses.
     */
    public void goToMarkerTest(Hotel hotel) {
        if (googleMap != null) {
            LatLng position = new LatLng(hotel.getLatitude(), hotel.getLongitude());
            // Zoom 12 is fixed, and the camera animates from wherever it is now.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(12).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Fits the camera to all markers.
     */
    public void showAllMarkersOnMap() {
        // Building an empty LatLngBounds throws, so with no markers the camera does not move.
        if (googleMap == null || markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers.keySet()) {
            builder.include(marker.getPosition());
        }
        // 100 is the padding in pixels around the bounds. newLatLngBounds with padding needs the
        // map view laid out first, so this must not be called before the view has a size.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
