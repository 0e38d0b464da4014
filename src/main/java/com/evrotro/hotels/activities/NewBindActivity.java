/*
 * Shows a catalog of related city apps grouped by country. onCreate starts an asynchronous OkHttp
 * download of a JSON list in the device language. The response text is parsed on the UI thread
 * into country group maps and city child maps, which feed an ExpandableListView through
 * NewBindAdapter. Tapping a city opens its store listing by package name. Both network outcomes
 * hide the progress bar, and network or JSON failures show a short toast.
 */
package com.evrotro.hotels.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evrotro.hotels.R;
import com.evrotro.hotels.adapters.NewBindAdapter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBindActivity extends AppCompatActivity {
    static final String TAG = "NewBindActivity";

    /**
     * One client per activity; downloadJSON sets its connect timeout just before each call.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    ExpandableListView elvMain;
    /**
     * citiesGroups.get(g).get(c) is city c of country g, parallel by index to countryNames.get(g).
     */
    ArrayList<ArrayList<Map<String, String>>> citiesGroups;
    ArrayList<Map<String, String>> countryNames;
    ArrayList<Map<String, String>> citiesGroup;
    ProgressBar pb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_binder);
        pb = (ProgressBar) findViewById(R.id.new_binder_progress);

        // Only exceptions thrown while building and enqueueing the request land here; network
        // failures arrive later in onFailure.
        try {
            downloadJSON();
        } catch (Exception ex) {
            Toast.makeText(NewBindActivity.this,"Network error", Toast.LENGTH_SHORT).show();
        }
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && Build.VERSION.SDK_INT >= 11) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.offline_maps));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void downloadJSON() {
        pb.setVisibility(View.VISIBLE);
        // Maps the locale language to one of nine supported codes, otherwise "en". A "pt" device
        // requests "pt" and an "nl" device gets "en". At most one test can match, so their order
        // does not matter.
        String language = "en";
        if (Locale.getDefault().getLanguage().equals("de")) language = "de";
        if (Locale.getDefault().getLanguage().equals("es")) language = "es";
        if (Locale.getDefault().getLanguage().equals("fr")) language = "fr";
        if (Locale.getDefault().getLanguage().equals("it")) language = "it";
        if (Locale.getDefault().getLanguage().equals("ja")) language = "ja";
        if (Locale.getDefault().getLanguage().equals("ko")) language = "ko";
        if (Locale.getDefault().getLanguage().equals("pt")) language = "pt";
        if (Locale.getDefault().getLanguage().equals("ru")) language = "ru";
        if (Locale.getDefault().getLanguage().equals("zh")) language = "zh";

        Request request = new Request.Builder()
                .url("http://catalog.example/appsRelations/api/getlist/lang/" + language + "/module/5868/v/2")
                .build();

        // The timeout is set on the shared client before enqueueing, so it applies to this call.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.newCall(request).enqueue(new Callback() {

            // OkHttp runs its callbacks on a background thread, which is why all view and toast
            // work is posted with runOnUiThread.
            @Override
            public void onFailure(Request request, IOException e) {
                NewBindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.GONE);
                        Toast.makeText(NewBindActivity.this,"Network error", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, off the UI thread, because string() does blocking I/O;
                // only the finished text is handed to the UI thread.
                final String result = response.body().string();
                NewBindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The progress bar is hidden before parsing, so it disappears even
                            // when the JSON is rejected.
                            pb.setVisibility(View.GONE);
                            parseJson(result);
                        } catch (JSONException e) {
                            Toast.makeText(NewBindActivity.this,"Json error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    /**
     * Expects a top-level array of countries, each with "country_name" and a "country_array" of
     * cities that carry "name" and "package". A missing key or a non-array top level raises
     * JSONException, which the caller turns into a toast. Example:
     * [{"country_name":"Spain","country_array":[{"name":"Madrid","package":"a.b"}]}] yields one
     * group "Spain" with one child "Madrid". Each call rebuilds both lists from scratch.
     */
    public void parseJson(String result) throws JSONException {
        if (null != result) {
            JSONArray jsonArray = new JSONArray(result);
            countryNames = new ArrayList<>();
            citiesGroups = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                HashMap<String, String> country = new HashMap<>();
                country.put("groupName", jsonObject.get("country_name").toString());
                countryNames.add(country);

                JSONArray citiesJSONArray = (JSONArray) jsonObject.get("country_array");
                // A new list is made for each country and the field is reassigned, so after the
                // loop it refers to the last country's cities.
                citiesGroup = new ArrayList<>();

                for (int j = 0; j < citiesJSONArray.length(); j++) {
                    JSONObject cityJSONObject = (JSONObject) citiesJSONArray.get(j);
                    HashMap<String, String> city = new HashMap<>();
                    city.put("cityName", cityJSONObject.get("name").toString());
                    city.put("packageName", cityJSONObject.get("package").toString());
                    citiesGroup.add(city);
                }

                citiesGroups.add(citiesGroup);
            }

            NewBindAdapter adapter = new NewBindAdapter(this, countryNames, citiesGroups, citiesGroup);
            elvMain = (ExpandableListView) findViewById(R.id.new_binder_listview);
            elvMain.setAdapter(adapter);

            elvMain.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition,
                                            long id) {

                    // The package is read from the parsed data, using the same group and child
                    // indices the adapter displays.
                    Map<String, String> selectedChild = citiesGroups.get(groupPosition).get(childPosition);
                    String packageName = selectedChild.get("packageName");

                    // Fall back to the web store page when no market app is installed
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    // Returning false leaves the click unconsumed, so the list's default handling
                    // still runs.
                    return false;
                }
            });

            elvMain.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Returning false lets the list expand or collapse the group as usual.
                    return false;
                }
            });
        }
    }

}
