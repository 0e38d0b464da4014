/*
 * Robolectric tests of MainActivity's city search and hotel search. They drive the city picker's
 * field, the guest spinners, the search button, the sort and settings menus, back and the network
 * state. They then check the list, the toolbar title, the saved preferences and the row texts. One
 * test serves a page that is not JSON from a local HTTP server and checks that the picker still
 * stands. numbers and assertSorted turn row texts into numbers and compare them with a sorted
 * copy.
 */
package com.evrotro.hotels;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Test
    public void typingACityListsTheMatchesAndPicksOne() {
        MainActivity activity = launch();
        activity.findViewById(R.id.hotel_header_select_city).performClick();
        settle(0);
        EditText field = activity.findViewById(R.id.toolbar_et);
        assertEquals(View.VISIBLE, field.getVisibility());

        field.setText("Ber");
        ListView cities = activity.findViewById(R.id.hotel_search_lv);
        // The matches come back later, so the test waits until the list holds two: Berlin and
        // Bern.
        waitFor(() -> cities.getAdapter().getCount() == 2);
        assertTrue(texts(activity).containsAll(List.of("Berlin", "Germany", "Bern", "Switzerland")));

        shadowOf(cities).performItemClick(0);
        settle(0);
        assertEquals("Berlin", ((Button) activity.findViewById(R.id.hotel_header_select_city)).getText().toString());
        // The pick is saved by its id, 25411 for Berlin, the same id the other tests save for it.
        assertEquals("25411", PreferenceManager.getDefaultSharedPreferences(activity).getString("city_id_pref", ""));
        assertEquals(View.GONE, field.getVisibility());
    }

    @Test
    public void cityAnswerThatIsNotJsonIsIgnored() throws IOException {
        // A network that answers every request with its own sign-in page.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 and the same HTML body, whatever was asked.
        portal.createContext("/", exchange -> {
            byte[] page = "<html>Sign in to this network</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        // Port 0 let the system pick a free port; that port is written to http.proxyPort.
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        try {
            MainActivity activity = launch();
            activity.findViewById(R.id.hotel_header_select_city).performClick();
            settle(0);
            ((EditText) activity.findViewById(R.id.toolbar_et)).setText("Ber");
            settle(1000);
            // The test passes if no failure came out of the non-JSON answer and the picker list is
            // still shown.
            assertTrue(shown(activity, R.id.hotel_search_lv));
        } finally {
            // This is in finally, so the server stops even when the test fails; 0 means no wait
            // for open exchanges.
            portal.stop(0);
        }
    }

    @Test
    public void chosenGuestsAreSavedAndAsked() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        ((Spinner) activity.findViewById(R.id.hotel_header_adults)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.hotel_header_kids)).setSelection(1);
        settle(0);
        // Index 2 of the adults spinner holds "3", as the saved value shows; index 1 of the kids
        // spinner gives kids=1 in the booking address.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("adults_count_pref", ""));

        search(activity);
        String bookingUrl = activity.getData().get(0).getRooms().get(0).getFullBookingUrl();
        assertTrue(bookingUrl, bookingUrl.endsWith("adults=3&kids=1"));
    }

    @Test
    public void searchShowsProgressThenTheCitysHotels() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        activity.findViewById(R.id.hotel_header_search).performClick();
        // Running the transactions now puts the progress bar on screen before the answer can
        // arrive.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity, R.id.hotel_search_pb));

        waitFor(() -> shown(activity, R.id.hotel_list_new_search));
        assertTrue(texts(activity).contains("Hotels (7):"));
        assertEquals(7, rows(activity, R.id.hotels_adapter_title).size());
        assertTrue(rows(activity, R.id.hotels_adapter_price).get(0).endsWith(" USD"));
        // While results are listed, the search header is hidden.
        assertFalse(shown(activity, R.id.hotel_header_container));
    }

    @Test
    public void menuSortsTheResults() {
        MainActivity activity = searchBerlin();

        // Prices must come out rising, scores falling and distances rising.
        shadowOf(activity).clickMenuItem(R.id.hotels_sort_by_price);
        List<Double> prices = numbers(rows(activity, R.id.hotels_adapter_price));
        assertSorted(prices, false);

        shadowOf(activity).clickMenuItem(R.id.hotels_sort_by_score);
        List<Double> scores = numbers(rows(activity, R.id.hotels_adapter_score));
        assertSorted(scores, true);
        // The score order differs from the price order, so the sort moved the rows rather than
        // leaving them in place.
        assertNotEquals(prices, numbers(rows(activity, R.id.hotels_adapter_price)));

        shadowOf(activity).clickMenuItem(R.id.hotels_sort_by_distance);
        assertSorted(numbers(rows(activity, R.id.hotels_adapter_cite)), false);
    }

    @Test
    public void chosenCurrencyIsAskedByTheNextSearch() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.hotels_menu_settings);
        settle(0);
        assertEquals("Currency", activity.getSupportActionBar().getTitle());
        ListView currencies = activity.findViewById(R.id.hotel_settings_lv);
        // Item 7 of the currency list is the one that gives EUR prices in the next search.
        shadowOf(currencies).performItemClick(7);
        settle(0);
        assertEquals("Hotels search", activity.getSupportActionBar().getTitle());

        search(activity);
        for (String price : rows(activity, R.id.hotels_adapter_price)) {
            assertTrue(price, price.endsWith(" EUR"));
        }
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void britishLocaleSearchesInPounds() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        search(activity);
        assertTrue(rows(activity, R.id.hotels_adapter_price).get(0).endsWith(" GBP"));
    }

    @Test
    public void backDuringTheSearchCancelsIt() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        activity.findViewById(R.id.hotel_header_search).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        // The answer arrives after the cancel and changes nothing.
        settle(1500);
        // After the cancel the screen is as it was before the search: no hotels, header and
        // placeholder shown, no new-search button.
        assertTrue(texts(activity).contains("Hotels (0):"));
        assertTrue(shown(activity, R.id.hotel_header_container));
        assertTrue(shown(activity, R.id.hotel_placeholder_inside));
        assertFalse(shown(activity, R.id.hotel_list_new_search));
    }

    @Test
    public void failedSearchClosesTheProgressAndSaysSo() {
        // City id 0 gets no usable answer; the failure shows the no-internet text and the progress
        // goes away.
        saveCity("0", "Atlantis");
        MainActivity activity = launch();
        activity.findViewById(R.id.hotel_header_search).performClick();
        waitFor(() -> texts(activity).contains("No internet connection"));
        assertTrue(shown(activity, R.id.hotel_header_container));
        assertFalse(shown(activity, R.id.hotel_search_pb));
    }

    @Test
    public void searchWithoutNetworkSaysSo() {
        saveCity("25411", "Berlin");
        MainActivity activity = launch();
        // A null active network makes the activity see no connection, and the message shows within
        // 100 ms.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.hotel_header_search).performClick();
        settle(100);
        assertTrue(texts(activity).contains("No internet connection"));
        assertTrue(shown(activity, R.id.hotel_header_container));
    }

    @Test
    public void searchWithoutACityOpensTheCityPicker() {
        MainActivity activity = launch();
        // With no saved city, the search button opens the city picker with its list and field
        // shown.
        activity.findViewById(R.id.hotel_header_search).performClick();
        settle(0);
        assertTrue(shown(activity, R.id.hotel_search_lv));
        assertTrue(shown(activity, R.id.toolbar_et));
    }

    @Test
    public void cityWithoutHotelsGivesAnEmptyList() {
        // Vaduz, id 50010, is expected to give an empty list, not an error.
        saveCity("50010", "Vaduz");
        MainActivity activity = launch();
        search(activity);
        assertTrue(texts(activity).contains("Hotels (0):"));
    }

    private static List<Double> numbers(List<String> texts) {
        List<Double> numbers = new ArrayList<>();
        for (String text : texts) {
            // 'No reviews' counts as 0, so unscored hotels go last when scores fall. Other texts
            // are read up to the first space, so '142 USD' gives 142.0 and '0.8 km' gives 0.8.
            numbers.add(text.equals("No reviews") ? 0 : Double.parseDouble(text.split(" ")[0]));
        }
        return numbers;
    }

    private static void assertSorted(List<Double> values, boolean descending) {
        // The copy is sorted rising, reversed when falling is wanted, then compared with the list
        // as shown; equal values pass either way.
        List<Double> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        if (descending) {
            Collections.reverse(sorted);
        }
        assertEquals(sorted, values);
    }
}
