/*
 * Builds the map info window for a hotel marker by looking up its Hotel in the shared marker map
 * and filling in the title, distance, stars, score, price and icon. getInfoWindow returns null, so
 * the map keeps its default frame and uses getInfoContents for the inside. The map draws the
 * returned view once as a picture, so an icon that Picasso loads later would not appear.
 * MarkerCallback therefore re-shows the window after the first load finishes. The static
 * isPicassoWorked flag makes the next build load without a callback, which stops the cycle.
 */
package com.evrotro.hotels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class HotelInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final static String TAG = "InfoWindowAdapter";
    /**
     * Marker whose window was built last. Its id is compared to detect when a different marker is
     * opened.
     */
    private Marker lastMarker = null;
    /**
     * Static, so it is shared by every adapter instance. It is set once the icon load of the
     * shown marker has finished, and cleared when another marker's window opens.
     */
    public static boolean isPicassoWorked = false;

    Context context;
    HashMap<Marker, Hotel> itemsMap;
    /**
     * Printed after the price. It stays empty until setCurrency is called.
     */
    String currency = "";

    /**
     * Re-shows the info window once the icon has loaded so the bitmap appears in it.
     */
    static class MarkerCallback implements Callback {
        Marker marker = null;

        MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess");
            // The flag is set before re-showing because showInfoWindow calls getInfoContents
            // again. With the flag true, that second call loads without a callback and does not
            // re-show again.
            isPicassoWorked = true;
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }

        @Override
        public void onError() {
            Log.d(TAG, "onError");
            // A failed load also ends the cycle, so a broken icon is not requested over and over.
            isPicassoWorked = true;
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }

    public HotelInfoWindowAdapter(Context context, HashMap<Marker, Hotel> itemsMap) {
        this.context = context;
        this.itemsMap = itemsMap;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a different marker resets the flag, giving its first icon load a callback.
        // Rebuilding the same marker's window keeps the flag as it is.
        if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
            lastMarker = marker;
            isPicassoWorked = false;
        }

        View v = li.inflate(R.layout.hotel_infowindow, null);
        TextView title = (TextView) v.findViewById(R.id.hotels_adapter_title);
        ImageView icon = (ImageView) v.findViewById(R.id.hotels_adapter_icon);
        TextView distanceCityHead = (TextView) v.findViewById(R.id.hotels_adapter_cite);
        TextView price = (TextView) v.findViewById(R.id.hotels_adapter_price);
        TextView score = (TextView) v.findViewById(R.id.hotels_adapter_score);
        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.hotels_adapter_ratingBar);

        // The marker must be a key in itemsMap; the hotel is read with no null check.
        Hotel hotel = itemsMap.get(marker);
        Log.d(TAG, "Hotel name = "+hotel.getName());
        String scoreStr;
        // A score of 0 shows the no-reviews text on a transparent background. Any other score is
        // divided by ten, so 87 becomes 8.7.
        if (hotel.getScore() == 0) {
            score.setBackgroundColor(Color.TRANSPARENT);
            score.setTextColor(Color.WHITE);
            scoreStr = context.getResources().getString(R.string.no_reviews);
        } else {
            score.setTextColor(Color.WHITE);
            scoreStr = String.valueOf((double) hotel.getScore() / 10);
        }
        score.setText(scoreStr);

        distanceCityHead.setText(String.format("%s km", String.valueOf(hotel.getDistance())));
        ratingBar.setRating(hotel.getStars());
        title.setText(hotel.getName());
        price.setText(String.format("%s %s", String.valueOf(hotel.getPrice()), currency));

        String url = hotel.getIconUrl();
        // An empty icon URL hides the icon view. The URL must not be null, because isEmpty is
        // called on it.
        if (!url.isEmpty()) {

            icon.setVisibility(View.VISIBLE);
            // The callback is attached only until the marker's first load finishes. It re-shows the
            // window so the loaded bitmap gets drawn.
            if (!isPicassoWorked) {
                Picasso.with(context)
                        .load(url)
                        .into(icon, new MarkerCallback(marker));
            } else {
                Picasso.with(context)
                        .load(url)
                        .into(icon);
            }
        } else {
            icon.setVisibility(View.GONE);
        }


        return v;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
