/*
 * Runs one HTTP GET on a background thread, parses the body as a JSON array of Hotel, and passes
 * the list to the activity on the main thread. The state picks the receiver; only
 * HotelsMapActivity is handled, and the activity is then cast to that class. A null result stands
 * for every kind of failure. The activity's cancelled-request flag is read before anything is
 * shown, so it must be set when a search is abandoned.
 */
package com.evrotro.hotels;

import android.os.AsyncTask;
import android.util.Log;

import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.activities.HotelsMapActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Gets the hotels of a search URL off the main thread and hands them to the activity that the
 * state names.
 */
public class GetGsonTask extends AsyncTask<String, Void, ArrayList<Hotel>> {
    static final String TAG = "GetGsonTask";

    public enum States {
        HotelsMapActivity
    }

    private FragmentHelperActivity activity;
    private States state;

    public GetGsonTask(FragmentHelperActivity activity, States state) {
        this.activity = activity;
        this.state = state;
    }

    /**
     * null when the request fails or its answer is not a list of hotels.
     */
    @Override
    protected ArrayList<Hotel> doInBackground(String... urls) {
        // Only the first URL is used, so execute must be given at least one.
        Request request = new Request.Builder().url(urls[0]).build();
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                return new Gson().fromJson(response.body().string(), new TypeToken<ArrayList<Hotel>>() {}.getType());
            }
            // The body of an unsuccessful answer is never read, so it is closed here to free the
            // connection before null is returned.
            response.body().close();
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "request failed: " + e);
        }
        return null;
    }

    /**
     * An answer to a request cancelled meanwhile changes nothing. A failed one closes the
     * progress screen as a cancelled request and shows the no-internet message.
     */
    @Override
    protected void onPostExecute(ArrayList<Hotel> hotels) {
        if (state != States.HotelsMapActivity || activity.getCancelledRequest()) {
            return;
        }
        // A quick answer can come before the progress screen is added; it is added first.
        activity.getSupportFragmentManager().executePendingTransactions();
        if (hotels == null) {
            activity.closeSearchScrsvrFragment(true);
            activity.showNoInternetSnack();
        } else {
            ((HotelsMapActivity) activity).setSearchResult(hotels);
        }
    }
}
