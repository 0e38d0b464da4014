/*
 * Builds the hotel search URL from the stay dates, currency, city and guest counts.
 */
package com.evrotro.hotels;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HotelsHelper {

    /**
     * The hotel search URL on the same service as the city search, for check-in and check-out
     * days given as yyyy-MM-dd.
     */
    public String generateRequest(Date from, Date to, String currency, String cityId, String adultCount, String kidCount) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits Western under any device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return "http://hotels-api.example/api/hotelSearch?key=YOUR_API_KEY&id=YOUR_APP_ID"
                + "&checkIn=" + format.format(from) + "&checkOut=" + format.format(to)
                + "&currency=" + currency + "&cityId=" + cityId
                + "&adults=" + adultCount + "&kids=" + kidCount;
    }
}
