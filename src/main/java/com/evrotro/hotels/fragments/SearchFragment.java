/*
 * Lets the user pick a city and hands the choice to the host activity. At first the list shows
 * cities read from the "hotel_cities_array" JSON argument, with a footer button that asks the host
 * to open a store page. Once setEditText attaches a watcher, each edit that leaves at least three
 * characters starts an AsyncTask. The task sends a signed GET to the city search API, parses
 * data.response on the main thread and swaps the results into the SearchAdapter and the cities
 * field. A row click takes the city from cities when that list is non-empty, otherwise from the
 * defaults. onAttach requires the host to implement OnActionListener.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.evrotro.hotels.City;
import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.adapters.SearchAdapter;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class SearchFragment extends Fragment {

    static final String TAG = "SearchFragment";

    private SearchAdapter searchAdapter;
    private EditText editText;

    /**
     * Latest parsed search results; null until the first response, and preferred over defCities
     * when resolving clicks.
     */
    private ArrayList<City> cities;
    /**
     * Default cities from the arguments, reloaded on every onCreateView.
     */
    private ArrayList<City> defCities;

    /**
     * Host activity, cast in onAttach.
     */
    FragmentHelperActivity.OnActionListener onActionListener;


    /**
     * Массив городов по приложению
     * @return ArrayList <City> для aдаптера
     */
    private ArrayList<City> getDefCities() {
        ArrayList<City> citiesArr = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expected to be a JSON array of objects; getAsJsonArray throws if the top level is
            // not an array.
            String jsonStr = bundle.getString("hotel_cities_array");
            if (jsonStr != null && !jsonStr.isEmpty()) {
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(jsonStr).getAsJsonArray();

                // Перебираем города
                for(int i = 0; i < array.size(); i++){
                    JsonObject city = array.get(i).getAsJsonObject();
                    // Missing fields fall back to "", "" and 0.
                    String id = "";
                    JsonElement jsId = city.get("id");
                    if (jsId != null)
                        id = jsId.getAsString();

                    String name = "";
                    JsonElement jsName = city.get("name");
                    if (jsName != null)
                        name = jsName.getAsString();

                    int count = 0;
                    JsonElement jsCount = city.get("count");
                    if (jsCount != null)
                        count = jsCount.getAsInt();

                    // Default entries have no country, so an empty string is passed.
                    citiesArr.add(new City(id, name, "", count));
                }
            }
        }
        return citiesArr;
    }

    /**
     * Создает footer для apdater
     * @return View View для adapter
     */
    private View getFooter() {
        Button button = new Button(getActivity());
        button.setText(getResources().getString(R.string.show_all_cities));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host to open the store page for a fixed package name.
                onActionListener.openAppInStore("com.evrotro.myhotels");
            }
        });
        return button;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActionListener = (FragmentHelperActivity.OnActionListener) context;

        } catch (ClassCastException e) {
            // Rethrown with a message naming the context, so a host without the interface fails at
            // attach time.
            throw new ClassCastException(context.toString() + " must implement OnActionListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            // Removes every menu item, but only when the activity has a support action bar.
            menu.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.hotel_search, container, false);
        ListView listView = v.findViewById(R.id.hotel_search_lv);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                City city = null;

                // The row position indexes the search results once any exist, otherwise the
                // defaults; if both are empty, null is passed to closeSearchFragment.
                if (cities != null && cities.size() != 0) {
                    city = cities.get(i);
                } else if (defCities != null && defCities.size() != 0) {
                    city = defCities.get(i);
                }

                onActionListener.closeSearchFragment(city);

            }
        });

        defCities = getDefCities();
        searchAdapter = new SearchAdapter(getActivity(), defCities);
        listView.setAdapter(searchAdapter);
        // The store footer appears only when there are default cities.
        if (defCities != null && !defCities.isEmpty())
            listView.addFooterView(getFooter());
        return v;
    }

    public void setEditText(EditText editText) {
        // Call this after onCreateView: parseJsonElement drops results while searchAdapter is
        // null.
        this.editText = editText;

        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing "Par" then "Pari" starts two requests; earlier tasks are not cancelled,
                // so the list shows whichever result is applied last.
                if (charSequence.length() >= 3) {
                    sendRequest(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Send request on server
     * @param s text
     */
    private void sendRequest(String s) {
        Log.d(TAG, "sendRequest");

        String search = "";
        try {
            // On an encoding exception the search term stays empty.
            search = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String lang = Locale.getDefault().getLanguage();
        Log.d(TAG, "lang = " + lang);
        // Any other language falls back to English, so "pt" is sent as "en".
        if (!lang.equals("en") && !lang.equals("ru") && !lang.equals("de") && !lang.equals("es") && !lang.equals("fr") && !lang.equals("it"))
            lang = "en";

        // The signature is the MD5 hex of app id, language, encoded search and key joined by ':',
        // using the same encoded term as the query parameter.
        String url = "http://hotels-api.example/api/citySearch?key=YOUR_API_KEY&id=YOUR_APP_ID&lang=" + lang + "&search=" + search + "&signature=" + getMD5EncryptedString("YOUR_APP_ID:" + lang + ":" + search + ":YOUR_API_KEY");

        AsyncTask<String, Void, JsonElement> asyncTask = new AsyncTask<String, Void, JsonElement>() {
            @Override
            protected JsonElement doInBackground(String... strings) {
                // Stays null on a non-2xx response, an IOException or a body that is not JSON, and
                // onPostExecute then ignores it.
                JsonElement jsonElement = null;
                // A new client is created for each request.
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(strings[0])
                        .build();

                String result;
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        result = response.body().string();
                        Log.d(TAG, "result = " + result);
                        JsonParser parser = new JsonParser();
                        jsonElement = parser.parse(result);
                    } else {
                        // The body of a failed response is closed to release the connection.
                        response.body().close();
                    }
                } catch (IOException | JsonParseException e) {
                }

                return jsonElement;
            }

            @Override
            protected void onPostExecute(JsonElement jsonElement) {
                super.onPostExecute(jsonElement);
                if (jsonElement != null) {
                    // A literal JSON null parses to JsonNull rather than null, so it is filtered
                    // out separately.
                    if (!jsonElement.isJsonNull()) {
                        parseJsonElement(jsonElement);
                    }
                }
            }
        };
        asyncTask.execute(url);
    }


    /**
     * Generate MD5
     */
    private String getMD5EncryptedString(String text) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        if (mdEnc != null)
            mdEnc.update(text.getBytes(), 0, text.length());
        // Signum 1 keeps the value positive, but toString drops leading zero digits.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        // Pads to 32 hex digits: a digest starting with byte 0x0a gives 31 digits and gets one '0'
        // in front.
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    private void parseJsonElement(JsonElement jsonElement) {
        // Expects an object whose "data" object holds a "response" array; a missing data or array
        // leaves the list as it was.
        JsonObject object = jsonElement.getAsJsonObject();
        JsonObject dataObj = object.getAsJsonObject("data");
        if (dataObj != null) {
            JsonArray citiesArray = dataObj.getAsJsonArray("response");
            if (citiesArray != null) {
                // Перебираем массив JsonArray
                ArrayList<City> citiesList = new ArrayList<>();
                for(int i = 0; i < citiesArray.size(); i++){
                    // Each array element must be an object; getAsJsonObject throws otherwise.
                    JsonObject city = citiesArray.get(i).getAsJsonObject();
                    if (city != null) {

                        JsonPrimitive jsonPrimitive = city.getAsJsonPrimitive("name");
                        String name = "";
                        if (jsonPrimitive != null)
                            name = jsonPrimitive.getAsString();

                        jsonPrimitive = city.getAsJsonPrimitive("cityId");
                        String id = "";
                        if (jsonPrimitive != null)
                            id = jsonPrimitive.getAsString();

                        jsonPrimitive = city.getAsJsonPrimitive("country");
                        String country = "";
                        if (jsonPrimitive != null)
                            country = jsonPrimitive.getAsString();

                        int count = 0;
                        JsonElement jsCount = city.get("count");
                        if (jsCount != null)
                            count = jsCount.getAsInt();

                        // Missing name, cityId or country become "", and a missing count becomes
                        // 0.
                        citiesList.add(new City(id, name, country, count));
                    }
                }
                if (searchAdapter != null) {
                    // cities is replaced only together with the adapter data, so click positions
                    // always index the list on screen.
                    cities = citiesList;
                    searchAdapter.setNewData(citiesList);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
