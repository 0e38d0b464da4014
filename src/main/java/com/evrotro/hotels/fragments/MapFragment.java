/*
 * Shows one location on a Google map, with a marker titled by the name and address arguments,
 * inside a layout whose content sits below a computed top offset. The MapView is kept working by
 * forwarding this fragment's lifecycle calls to it. The fragment also serves as a list scroll
 * listener, passing scroll events and root clicks on to an OnMyScrollListener supplied through
 * setOnMyScrollListener.
 */
package com.evrotro.hotels.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrotro.hotels.R;
import com.evrotro.hotels.views.OnMyScrollListener;

public class MapFragment extends Fragment implements AbsListView.OnScrollListener {

    static final String TAG = "MapFragment";
    MapView mapView;
    /**
     * Missing arguments leave these at 0, so the marker then lands at latitude 0, longitude 0.
     */
    double latitude = 0;
    double longitude = 0;
    String title = "";
    String address = "";

    OnMyScrollListener onMyScrollListener;

    public MapFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.room_map, container, false);

        latitude = getArguments().getDouble("latitude", 0);
        longitude = getArguments().getDouble("longitude", 0);
        title = getArguments().getString("name");
        address = getArguments().getString("address");

        FrameLayout roomMapBackground = (FrameLayout) v.findViewById(R.id.room_map_background);
        LinearLayout roomMapContainer = (LinearLayout) v.findViewById(R.id.room_map_container);

        // Background and container both get a top margin of 40dp plus the dp200 dimension; at
        // density 2.0 the 40dp part is 80 px.
        int toolbarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics());
        int bookBtnHeight = (int)getContext().getResources().getDimension(R.dimen.dp200);
        int viewPagerHeight = toolbarHeight + bookBtnHeight;

        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) roomMapBackground.getLayoutParams();
        backgroundParams.setMargins(0, viewPagerHeight, 0, 0);
        roomMapBackground.setLayoutParams(backgroundParams);

        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) roomMapContainer.getLayoutParams();
        containerParams.setMargins(0, viewPagerHeight, 0, 0);
        roomMapContainer.setLayoutParams(containerParams);

        FrameLayout roomMapRoot = (FrameLayout) v.findViewById(R.id.room_map_root);
        // A tap anywhere on the root is reported to the scroll listener as a header click.
        roomMapRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyScrollListener.onHeaderClick();
            }
        });

        mapView = (MapView) v.findViewById(R.id.room_map_google);
        // MapView needs onCreate with the saved state before use. onResume is called right away so
        // the map renders without waiting for the fragment's own onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Once the map is ready, the map toolbar is turned off, the marker's info window
                // is opened immediately and the camera animates to the marker at zoom 12.
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                LatLng markerPos = new LatLng(latitude, longitude);
                googleMap.addMarker(new MarkerOptions().position(markerPos).title(title).snippet(address)).showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition.Builder().target(markerPos).zoom(12).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });

        return v;
    }

    /**
     * Lifecycle calls are forwarded to keep the MapView in step with the fragment; the null checks
     * cover calls that arrive before onCreateView has set it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            mapView.onDestroy();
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
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onMyScrollListener != null) {
            // Forwards list scroll events with 0 as the extra fifth argument, and drops them while
            // no listener is set.
            onMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
        this.onMyScrollListener = onMyScrollListener;
    }
}
