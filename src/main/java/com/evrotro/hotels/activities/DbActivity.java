/*
 * Loads hotels from a local database chosen through intent extras and hands them to the list and
 * map fragments managed by FragmentHelperActivity. onCreate builds a DbHotelHelper from "db_name"
 * and "table_name", then starts an AsyncTask. The background step fills originalHotels and the
 * absolute price range. After a half-second pause, the UI thread sets USD on whichever fragments
 * are attached and refreshes them. OnDbListener declares the data accessors a listener side uses.
 */
package com.evrotro.hotels.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.helpers.DbHotelHelper;

import java.util.ArrayList;

public class DbActivity
        extends FragmentHelperActivity {
    static final String TAG = "DbActivity";

    private String dbName = "", tableName = "";
    private DbHotelHelper dbHelper;

    //The callback interface
    public interface OnDbListener {
        ArrayList<Hotel> getData();
        ArrayList<Hotel> getOriginalData();
        void setFilteredData(ArrayList<Hotel> filteredData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        dbName = intent.getStringExtra("db_name");
        tableName = intent.getStringExtra("table_name");
        dbHelper = new DbHotelHelper(this, dbName, tableName);

        getAllMarkersAsync();
    }

    /**
     * Runs on the background thread. It clears the old list object and then replaces the reference
     * with a new list from the helper, so any holder of the old list sees it empty.
     */
    protected void getAllMarkers() {
        originalHotels.clear();
        originalHotels = dbHelper.getAllMarkers(null, false);
        Log.d("HotelSuperActivity", "originalHotels.size(): " + originalHotels.size());

        // The price range is taken over the whole table rather than over any filtered subset.
        absoluteMaxPrice = dbHelper.getAbsoluteMaxPrice();
        absoluteMinPrice = dbHelper.getAbsoluteMinPrice();
    }

    protected void getAllMarkersAsync() {
        AsyncTask<Void, Void, Void> dbTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getAllMarkers();
                try {
                    // Delays onPostExecute by 500 ms. An interruption only ends the wait early.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Fragments that are not yet added to the activity are skipped, so only attached
                // ones get the currency before the refresh.
                if (mapListViewFragment != null && mapListViewFragment.isAdded()) {
                    mapListViewFragment.setCurrency("USD");
                }
                if (myMapFragment != null && myMapFragment.isAdded()) {
                    myMapFragment.setCurrency("USD");
                }
                refreshAllPossibleFragments();
            }
        };
        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread-pool executor
        // lets this load run beside other AsyncTasks. The (Void[]) null cast passes no parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dbTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            dbTask.execute();
        }
    }

    public ArrayList<Hotel> getOriginalData() {
        // Returns the live list, so callers' changes affect this activity's data.
        return originalHotels;
    }

    public void setFilteredData(ArrayList<Hotel> filteredHotels) {
        this.filteredHotels = filteredHotels;
    }
}
