/*
 * Robolectric tests of the hotel map on MainActivity, run on the in-memory GoogleMap stub. openMap
 * switches to the map tab and returns the map of the HotelMap fragment's MapView. marker picks a
 * marker by its title. An open info window is a child view of that MapView, so the tests read and
 * click it like any view. A click opens HotelDetailFragment, whose MapFragment holds one marker
 * for the hotel.
 */
package com.evrotro.hotels;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.evrotro.hotels.fragments.HotelDetailFragment;
import com.evrotro.hotels.fragments.HotelMap;
import com.evrotro.hotels.fragments.MapFragment;
import com.evrotro.myhotels.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

    @Test
    public void mapShowsAMarkerPerHotelWhoseWindowOpensTheHotel() {
        MainActivity activity = searchBerlin();
        GoogleMap map = openMap(activity);
        // The active tab has a white background and white text; the other tab's text is drawn at
        // alpha 0x99.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.map_switch_to_map_container).getBackground()).getColor());
        assertEquals(Color.WHITE, ((android.widget.TextView) activity.findViewById(R.id.map_switch_to_map)).getCurrentTextColor());
        assertEquals(0x99, Color.alpha(((android.widget.TextView) activity.findViewById(R.id.map_switch_to_list)).getCurrentTextColor()));
        assertEquals(7, map.getMarkers().size());
        // The camera starts on the first listed hotel, to within 1e-9 degrees.
        assertEquals(activity.getData().get(0).getLatitude(), map.getCameraPosition().target.latitude, 1e-9);

        Marker marker = marker(map, "Spree Lantern Hotel");
        marker.showInfoWindow();
        // The stub adds the open window to the MapView, taken here as its first child.
        View window = ((ViewGroup) fragment(activity, HotelMap.class).getView()).getChildAt(0);
        List<String> texts = texts(window);
        // texts.toString() is the failure message, so a miss shows what the window held.
        assertTrue(texts.toString(), texts.containsAll(List.of("Spree Lantern Hotel", "0.8 km", "8.6", "142 USD")));
        assertEquals(4, ((RatingBar) window.findViewById(R.id.hotels_adapter_ratingBar)).getRating(), 0);

        // The click reaches the map's info window listener; settle(600) gives the detail screen
        // time to open.
        window.performClick();
        settle(600);
        View detail = fragment(activity, HotelDetailFragment.class).getView();
        assertTrue(detail.findViewById(R.id.hotel_detail_header_map).isShown());
        assertTrue(texts(detail).contains("Spree Lantern Hotel"));
    }

    @Test
    public void eachWindowIsShownAgainOnceItsIconHasLoaded() {
        MainActivity activity = searchBerlin();
        GoogleMap map = openMap(activity);
        ViewGroup mapView = (ViewGroup) fragment(activity, HotelMap.class).getView();
        for (String name : List.of("Spree Lantern Hotel", "Palais Wintergarten")) {
            marker(map, name).showInfoWindow();
            View window = mapView.getChildAt(0);
            // Each window is expected to be replaced once its icon has loaded. The stub builds a
            // new view on every showInfoWindow, so the first child changes identity. Both markers
            // are tried, so the second window must be shown again too, not only the first.
            waitFor(() -> mapView.getChildAt(0) != window);
        }
    }

    @Test
    public void mapHoldsOnlyTheFilteredHotels() {
        MainActivity activity = searchBerlin();
        activity.findViewById(R.id.map_switch_to_offline_map).performClick();
        settle(0);
        ((CheckBox) activity.findViewById(R.id.hotel_check_4)).setChecked(true);
        activity.findViewById(R.id.hotel_filter_apply).performClick();
        settle(0);
        // The 4-star box alone leaves two markers; with the score box ticked too, FilterTest finds
        // one hotel.
        assertEquals(2, openMap(activity).getMarkers().size());
    }

    @Test
    public void detailMapTabShowsTheHotel() {
        MainActivity activity = searchBerlin();
        GoogleMap hotelsMap = openMap(activity);
        Marker hotelMarker = marker(hotelsMap, "Palais Wintergarten");
        hotelMarker.showInfoWindow();
        ((ViewGroup) fragment(activity, HotelMap.class).getView()).getChildAt(0).performClick();
        settle(600);

        MapView mapView = fragment(activity, MapFragment.class).getView().findViewById(R.id.room_map_google);
        GoogleMap map = map(mapView);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(hotelMarker.getPosition(), marker.getPosition());
        assertEquals("Palais Wintergarten", marker.getTitle());
        assertEquals(hotelMarker.getSnippet(), marker.getSnippet());
        // The detail map opens with the hotel's window already shown and the camera on the marker.
        assertTrue(marker.isInfoWindowShown());
        assertEquals(marker.getPosition(), map.getCameraPosition().target);
    }

    private static GoogleMap openMap(MainActivity activity) {
        activity.findViewById(R.id.map_switch_to_map).performClick();
        settle(0);
        HotelMap hotelMap = fragment(activity, HotelMap.class);
        assertTrue(hotelMap.isVisible());
        return map((MapView) hotelMap.getView());
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        // The first marker with the title wins; if none has it, an assertion failure names the
        // title.
        throw new AssertionError("no marker " + title);
    }
}
