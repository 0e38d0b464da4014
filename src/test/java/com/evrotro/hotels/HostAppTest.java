/*
 * Robolectric tests of HotelsMapActivity started as a host app would start it, with the extras
 * db_name, table_name and main_color. writeHostTable first makes guide.db with a hotels table of
 * three text rows. start then builds the activity on that table and waits 700 ms. The tests check
 * the order, icon, colour and price range taken from that data, that Up finishes the activity,
 * that odd rows or a missing table still give a list, and the city picker fed from a preference.
 */
package com.evrotro.hotels;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotro.hotels.activities.HotelsMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host app (a city guide) starts the hotels with its own database and city list.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppTest extends AppTestBase {
    /**
     * Sent as main_color and read back from the toolbar background, so the activity must use the
     * colour as given.
     */
    private static final int GREEN = 0xFF2E7D32;

    @Test
    public void hostTableIsListedMostPopularFirst() {
        writeHostTable();
        HotelsMapActivity activity = start("hotels");

        // Popularity is 90, 50 and 10 for these three rows, so the list runs from the most popular
        // down, not in insert order.
        assertEquals(List.of("Harbour Inn", "Old Mill", "Station Rooms"), rows(activity, R.id.hotels_adapter_title));
        assertTrue(texts(activity).contains("Hotels (3):"));
        // The first row is Harbour Inn, and its idhotel 42 appears in the icon address.
        assertEquals("https://photo.hotellook.com/image_v2/limit/h42_1/600/390.auto", activity.getData().get(0).getIconUrl());
        assertEquals(GREEN, ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.toolbar)).getBackground()).getColor());

        activity.findViewById(R.id.map_switch_to_offline_map).performClick();
        settle(0);
        // The range runs from the lowest to the highest pricefrom in the table: 55 for Harbour
        // Inn, 140 for Old Mill.
        assertEquals("55", ((TextView) activity.findViewById(R.id.hotel_filter_price_start)).getText().toString());
        assertEquals("140", ((TextView) activity.findViewById(R.id.hotel_filter_price_end)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.hotel_check_2)).setChecked(true);
        // All three rows hold stars '3'; with the box above ticked, none of them is kept.
        activity.findViewById(R.id.hotel_filter_apply).performClick();
        settle(0);
        assertTrue(texts(activity).contains("Hotels (0):"));

        // In this mode Up finishes the activity, where in StartTest's single-app mode it opens the
        // drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // The host starts the screen again: it is not filtered.
        assertEquals(3, rows(start("hotels"), R.id.hotels_adapter_title).size());
    }

    @Test
    public void hotelWithoutCoordinatesIsListed() {
        writeHostTable();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("guide.db").getPath(), null, 0);
        // With no position, Old Mill still counts among the three listed rows.
        db.execSQL("UPDATE hotels SET latitude = NULL, longitude = NULL WHERE name_en = 'Old Mill'");
        db.close();
        assertEquals(3, rows(start("hotels"), R.id.hotels_adapter_title).size());
    }

    @Test
    public void missingTableGivesAnEmptyList() {
        writeHostTable();
        // A table name that is not in guide.db gives an empty list rather than a failed start.
        HotelsMapActivity activity = start("no_such_table");
        assertTrue(texts(activity).contains("Hotels (0):"));
    }

    @Test
    public void cityPickerListsTheHostsCities() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("hotel_cities_array",
                "[{\"id\":\"25730\",\"name\":\"Bern\",\"count\":2},{\"id\":\"25411\",\"name\":\"Berlin\",\"count\":7}]").commit();
        HotelsMapActivity activity = start("hotels");
        Button city = activity.findViewById(R.id.hotel_header_select_city);
        // Before any pick the button shows Berlin, not Bern, which is the array's first entry.
        assertEquals("Berlin", city.getText().toString());

        city.performClick();
        settle(0);
        assertEquals("Select a city", activity.getSupportActionBar().getTitle());
        ListView cities = activity.findViewById(R.id.hotel_search_lv);
        // The list holds the two cities plus one more entry; that third entry, at index 2, leads
        // to the store page of com.evrotro.myhotels.
        assertEquals(3, cities.getAdapter().getCount());
        cities.getAdapter().getView(2, null, cities).performClick();
        assertEquals("market://details?id=com.evrotro.myhotels", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(cities).performItemClick(0);
        settle(0);
        assertEquals("Bern", city.getText().toString());
        search(activity);
        // The hotel count for Bern matches the count of 2 that the array gives it.
        assertTrue(texts(activity).contains("Hotels (2):"));
    }

    private static HotelsMapActivity start(String table) {
        Intent intent = new Intent(context(), HotelsMapActivity.class)
                .putExtra("db_name", "guide.db").putExtra("table_name", table).putExtra("main_color", GREEN);
        // setup takes the activity through create, start and resume, so its views exist before
        // settle(700).
        HotelsMapActivity activity = Robolectric.buildActivity(HotelsMapActivity.class, intent).setup().get();
        settle(700);
        return activity;
    }

    private static void writeHostTable() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("guide.db"), null);
        db.execSQL("CREATE TABLE hotels (latitude TEXT, longitude TEXT, name_ru TEXT, name_en TEXT, address_ru TEXT,"
                + " address_en TEXT, stars TEXT, rating TEXT, idhotel TEXT, pricefrom TEXT, popularity TEXT, countphotos TEXT)");
        insert(db, "Old Mill", "7", "140", "50");
        insert(db, "Harbour Inn", "42", "55", "90");
        insert(db, "Station Rooms", "9", "80", "10");
        db.close();
    }

    private static void insert(SQLiteDatabase db, String name, String id, String price, String popularity) {
        // Every row gets the same position, address, stars, rating and photo count. Only the name
        // (put in both name columns), idhotel, pricefrom and popularity differ, and these are
        // bound as arguments.
        db.execSQL("INSERT INTO hotels VALUES ('45.43', '12.33', ?, ?, '', 'Riva 1', '3', '75', ?, ?, ?, '5')",
                new Object[]{name, name, id, price, popularity});
    }
}
