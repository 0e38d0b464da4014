/*
 * Drives a hotel search screen: a scrolling hotel list whose header holds city, date and guest
 * controls, with all state pushed to the hosting activity through
 * FragmentHelperActivity.OnActionListener. onAttach binds that listener. onCreateView inflates the
 * layout, attaches a placeholder header row and the ListViewListener scroll handler to the list,
 * builds the header in setUpHeader and then fills it from saved preferences in restoreSavedData.
 * Spinner picks, dates and city are forwarded to the activity as they change, and the activity
 * pushes results back through refreshAdapter. The hide/show methods and startNewSearch switch
 * between the search form and the result list, and isCanManageHeader gates whether showHeader may
 * reveal the header.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evrotro.hotels.City;
import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.ListViewListener;
import com.evrotro.hotels.MyPreferencesManager;
import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.activities.HotelsMapActivity;
import com.evrotro.hotels.adapters.HotelsAdapter;
import com.evrotro.hotels.views.HotelListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("ConstantConditions")
public class ListFragment extends Fragment {
    static final String TAG = "HotelListFragment";

    /**
     * Hosting activity, cast in onAttach; header actions and search state all go through it, so
     * most methods assume onAttach has already run.
     */
    FragmentHelperActivity.OnActionListener onActionListener;

    protected View view;
    private HotelListView listView;
    private Button selectCityBtn;
    Button datesBtn;

    private Spinner adultsSpinner;
    private Spinner kidsSpinner;

    private HotelsAdapter hotelsAdapter;

    /**
     * Scroll listener installed on the list; it gets header rows, separators and the search button
     * from setUpHeader, and header height and density from onAttach.
     */
    private ListViewListener listViewListener;
    Button sortBtn;
    Button newSearchBtn;

    /**
     * Handed to the adapter on each refreshAdapter call; stays empty until setCurrency is called.
     */
    String currency = "";
    int densityDpi;
    int titleColor;

    /**
     * First header row of the list; its inner hotel_placeholder_inside view is toggled by
     * showPlaceHolder and hidePlaceHolder.
     */
    private View placeHolderHeaderView = null;

    /**
     * Finds the saved adult count in the one_four array by exact string match and returns its
     * index. With no match, including a null count, it falls back to index 1, the same default
     * setUpHeader selects.
     */
    private int getAdultsPosition(String adultsCount) {
        String[] adultsItems = getResources().getStringArray(R.array.one_four);
        for (int i = 0; i < adultsItems.length; i++) {
            String count = adultsItems[i];
            if (count.equals(adultsCount)) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Builds a fallback city from the JSON array cached under hotel_cities_array, reading each
     * object's id, name and count. A missing key leaves an empty string or 0. The list is sorted
     * in reverse of City's natural order and its first element returned, so the greatest City
     * wins. Returns null when the cache is null, empty or holds no cities.
     */
    private City getDefCity(MyPreferencesManager myPreferencesManager) {
        String citiesJson = myPreferencesManager.loadStringPreferences("hotel_cities_array");

        ArrayList<City> cities = new ArrayList<>();
        if (citiesJson != null && !citiesJson.isEmpty()) {
            JsonParser parser = new JsonParser();
            JsonArray citiesArray = parser.parse(citiesJson).getAsJsonArray();
            for (int i = 0; i < citiesArray.size(); i++) {
                JsonObject tmpCity = citiesArray.get(i).getAsJsonObject();

                String id = "";
                JsonElement jsonElement = tmpCity.get("id");
                if (jsonElement != null) {
                    id = jsonElement.getAsString();
                }

                String name = "";
                jsonElement = tmpCity.get("name");
                if (jsonElement != null) {
                    name = jsonElement.getAsString();
                }

                int count = 0;
                jsonElement = tmpCity.get("count");
                if (jsonElement != null) {
                    count = jsonElement.getAsInt();
                }

                City city = new City(id, name, "", count);
                cities.add(city);
            }
        }

        Collections.sort(cities, Collections.reverseOrder());
        return cities.size() > 0 ? cities.get(0) : null;
    }

    /**
     * Same lookup as getAdultsPosition over zero_three, but an unmatched or null count falls back
     * to index 0.
     */
    private int getKidsPosition(String kidsCount) {
        String[] kidsItems = getResources().getStringArray(R.array.zero_three);
        for (int i = 0; i < kidsItems.length; i++) {
            String count = kidsItems[i];
            if (count.equals(kidsCount)) {
                return i;
            }
        }
        return 0;
    }

    private void hideNewSearch() {
        if (newSearchBtn != null) {
            newSearchBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after setUpHeader because it needs the spinners, city button and dates button created
     * there, and it overrides the defaults that method set.
     */
    private void restoreSavedData() {

        MyPreferencesManager myPreferencesManager = new MyPreferencesManager(getActivity());

        String cityName = myPreferencesManager.loadStringPreferences("city_name_pref");
        String cityId = myPreferencesManager.loadStringPreferences("city_id_pref");
        String adultsCount = myPreferencesManager.loadStringPreferences("adults_count_pref");
        String kidsCount = myPreferencesManager.loadStringPreferences("kids_count_pref");

        adultsSpinner.setSelection(getAdultsPosition(adultsCount));
        kidsSpinner.setSelection(getKidsPosition(kidsCount));

        City defaultCity;
        // A saved city is used only when both name and id are non-empty. Otherwise the fallback
        // from the cached city list is used, and with no fallback the city button keeps its layout
        // text.
        if (!cityName.isEmpty() && !cityId.isEmpty()) {
            defaultCity = new City(cityId, cityName, "", 0);
        } else {
            defaultCity = getDefCity(myPreferencesManager);
        }

        if (defaultCity != null) {
            setCityBtn(defaultCity.getName());

            onActionListener.setCityId(defaultCity.getCityId());
            onActionListener.setCityName(defaultCity.getName());
        }

        onActionListener.setAdultCount(adultsCount);
        onActionListener.setKidCount(kidsCount);
        onActionListener.setCityName(cityName);



        long startMillis = myPreferencesManager.loadLongPreferences("start_date_pref");
        long endMillis = myPreferencesManager.loadLongPreferences("end_date_pref");
        Date startDate;
        Date endDate;
        Calendar calendar = Calendar.getInstance();

        // Saved dates are reused only while the saved start is still in the future. Otherwise a
        // one-night stay is set: at any time on day D, start becomes D+1 and end D+2, each keeping
        // the current time of day because Calendar.add shifts only the date.
        if (startMillis > calendar.getTimeInMillis()) {
            startDate = new Date(startMillis);
            endDate = new Date(endMillis);
            onActionListener.setNewDates(startDate, endDate);
            setDatesToButton(startDate, endDate);
        } else {
            calendar.add(Calendar.DATE, 1);
            startDate = calendar.getTime();

            calendar.add(Calendar.DATE, 1);
            endDate = calendar.getTime();

            onActionListener.setNewDates(startDate, endDate);
            setDatesToButton(startDate, endDate);
        }
    }

    /**
     * Wires every header control to the activity listener and hands header rows to
     * listViewListener, so that listener must exist before this runs.
     */
    private void setUpHeader(View v) {




        // Top padding clears the activity's toolbar plus a further 48dp. At a density of 3.0 the
        // 48dp is 144 px, which is added to whatever getToolbarHeight returns.
        int toolbarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getContext().getResources().getDisplayMetrics());

        LinearLayout hotelHeaderContainer = (LinearLayout) v.findViewById(R.id.hotel_header_container);
        hotelHeaderContainer.setPadding(0, onActionListener.getToolbarHeight() + toolbarHeight, 0, 0);

        LinearLayout hotelHeaderRow1 = (LinearLayout) v.findViewById(R.id.hotel_header_row1);
        FrameLayout hotelHeaderSeparator1 = (FrameLayout) v.findViewById(R.id.hotel_header_separator1);

        ImageView hotelHeaderLocationIcon = (ImageView) v.findViewById(R.id.hotel_header_location_icon);
        hotelHeaderLocationIcon.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);

        selectCityBtn = (Button) v.findViewById(R.id.hotel_header_select_city);
        selectCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionListener.openSearchFragment();
            }
        });

        LinearLayout hotelHeaderRow2 = (LinearLayout) v.findViewById(R.id.hotel_header_row2);
        FrameLayout hotelHeaderSeparator2 = (FrameLayout) v.findViewById(R.id.hotel_header_separator2);

        ImageView hotelHeaderCalendarIcon = (ImageView) v.findViewById(R.id.hotel_header_calendar_icon);
        hotelHeaderCalendarIcon.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);

        ImageView hotelHeaderPeople = (ImageView) v.findViewById(R.id.hotel_header_people);
        hotelHeaderPeople.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);

        LinearLayout hotelHeaderRow3 = (LinearLayout) v.findViewById(R.id.hotel_header_row3);

        adultsSpinner = (Spinner) v.findViewById(R.id.hotel_header_adults);
        ArrayAdapter<CharSequence> adultsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.one_four, R.layout.hotel_spinner);
        adultsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adultsSpinner.setAdapter(adultsAdapter);
        adultsSpinner.setSelection(1);
        final String[] adultArray = getResources().getStringArray(R.array.one_four);
        adultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same one_four array the adapter shows, so the string
                // forwarded is the item the user sees.
                String adultsCount = adultArray[position];
                onActionListener.setAdultCount(adultsCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        kidsSpinner = (Spinner) v.findViewById(R.id.hotel_header_kids);
        ArrayAdapter<CharSequence> kidsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.zero_three, R.layout.hotel_spinner);
        kidsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kidsSpinner.setAdapter(kidsAdapter);
        kidsSpinner.setSelection(0);
        final String[] kidArray = getResources().getStringArray(R.array.zero_three);
        kidsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String kidsCount = kidArray[position];
                onActionListener.setKidCount(kidsCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        datesBtn = (Button) v.findViewById(R.id.hotel_header_dates);
        datesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionListener.openCalendarFragment();
            }
        });

        // Default one-night stay from tomorrow to the day after, shown on the button and sent to
        // the activity; restoreSavedData then replaces both.
        Date startDate;
        Date endDate;
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DATE, 1);
        startDate = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        endDate = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yy", Locale.getDefault());

        if (datesBtn != null) {
            datesBtn.setText(String.format("%s - %s", sdf.format(startDate), sdf.format(endDate)));
        }

        onActionListener.setNewDates(startDate, endDate);

        final Button searchBtn = (Button) v.findViewById(R.id.hotel_header_search);
        int searchButtonColor = getArguments().getInt("search_button_color");
        searchBtn.getBackground().setColorFilter(searchButtonColor, PorterDuff.Mode.MULTIPLY);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search runs only when online and a city is chosen. It hides the list, header and
                // placeholder first, then starts the search and opens the waiting screen. With no
                // city it opens city search instead.
                if (!onActionListener.isInternetAvailable()) {
                    onActionListener.showNoInternetSnack();
                } else if (!onActionListener.isCityNameEmpty()) {
                    hideListView();
                    hideHeader();
                    hidePlaceHolder();
                    onActionListener.startSearch();
                    onActionListener.openSearchScrsvrFragment();
                } else {
                    onActionListener.openSearchFragment();
                }
            }
        });

        // The scroll listener keeps references to these rows, separators and the search button to
        // work on them as the list scrolls.
        listViewListener.setSearchButton(searchBtn);
        listViewListener.setRow1(hotelHeaderRow1);
        listViewListener.setRow2(hotelHeaderRow2);
        listViewListener.setRow3(hotelHeaderRow3);

        listViewListener.setSeparator1(hotelHeaderSeparator1);
        listViewListener.setSeparator2(hotelHeaderSeparator2);
    }

    /**
     * Reads the label through the view field, so it works only after onCreateView; 12 hotels gives
     * "Hotels (12):".
     */
    private void updateTotalHotels(int hotelCount) {
        TextView hotels = (TextView)view.findViewById(R.id.hotel_header_total_hotels);
        hotels.setText(String.format("Hotels (%d):", hotelCount));
    }

    public ListFragment() {
        // Required empty public constructor
    }

    /**
     * Public so the listener can exist before onAttach, which configures it only if it already
     * exists; otherwise onCreateView creates it.
     */
    public void createListener() {
        listViewListener = new ListViewListener();
    }

    /**
     * Returns null until onCreateView has created the list.
     */
    public BitmapDrawable getBitmapDrawable() {
        if (listView != null) {
            return listView.getBitmapDrawable();
        } else {
            return null;
        }
    }

    public void hideHeader() {
        if (view != null) {
            LinearLayout hotelHeaderContainer = (LinearLayout) view.findViewById(R.id.hotel_header_container);
            hotelHeaderContainer.setVisibility(View.GONE);
        }
    }

    public void hideListView() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    public void hidePlaceHolder() {
        if (placeHolderHeaderView != null) {
            View hotelPlaceHolderInside = placeHolderHeaderView.findViewById(R.id.hotel_placeholder_inside);
            hotelPlaceHolderInside.setVisibility(View.GONE);
        }
    }

    public void hideSortBtn() {
        sortBtn.setVisibility(View.INVISIBLE);
    }

    private boolean isCanManageHeader = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting context must implement OnActionListener; any other host fails here with a
        // message naming it.
        try {
            onActionListener = (FragmentHelperActivity.OnActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnActionListener");
        }

        // Header height is 400dp in pixels, e.g. 1200 px at density 3.0. This is skipped when no
        // listener exists yet, so a listener created later in onCreateView does not get these
        // values here.
        if (listViewListener != null) {
            listViewListener.setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getContext().getResources().getDisplayMetrics()));

            densityDpi = getResources().getDisplayMetrics().densityDpi;
            listViewListener.setDensityDpi(densityDpi);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A hidden fragment leaves the menu untouched; a visible one replaces every existing item
        // with the hotels menu.
        if (!isHidden()) {
            menu.clear();
            inflater.inflate(R.menu.hotels, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        this.setHasOptionsMenu(true);

        // A view kept from an earlier onCreateView is detached from its old parent before the
        // field is replaced by a fresh inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        if (listViewListener == null) {
            createListener();
        }

        view = inflater.inflate(R.layout.hotel_list, container, false);

        listView = (HotelListView) view.findViewById(R.id.hotel_list_lv);

        Bundle args = getArguments();

        // titleColor must be set before the adapter and buttons below are tinted with it; without
        // arguments it stays 0.
        if (args != null) {
            titleColor = args.getInt("main_color");
        }

        hotelsAdapter = new HotelsAdapter(getActivity(), new ArrayList<Hotel>(), titleColor, onActionListener, listView);

        // Inflated with the list as parent for layout params but not attached. It is added as a
        // header before setAdapter, because older platform versions reject headers added after an
        // adapter is set.
        placeHolderHeaderView = inflater.inflate(R.layout.hotel_placeholder, listView, false);

        listView.addHeaderView(placeHolderHeaderView);
        listView.setAdapter(hotelsAdapter);
        listView.setOnScrollListener(listViewListener);

        sortBtn = (Button) view.findViewById(R.id.hotel_list_sort);
        newSearchBtn = (Button) view.findViewById(R.id.hotel_list_new_search);
        if (newSearchBtn != null) {
            newSearchBtn.getBackground().setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);
            newSearchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewSearch();
                }
            });
        }

        // Header setup must come before restoreSavedData, which selects spinner items and sets
        // button texts on views created here.
        setUpHeader(view);

        restoreSavedData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "on detach");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HotelsMapActivity) {
            HotelsMapActivity hotelsMapActivity = (HotelsMapActivity) activity;

            // Menu items map to sort codes passed to the activity: price 0, popularity 1, distance
            // 2, score 3. Settings opens its fragment but returns false, leaving the event
            // unconsumed. Hosts other than HotelsMapActivity get no handling.
            switch (item.getItemId()) {
                case R.id.hotels_sort_by_price:
                    hotelsMapActivity.applySort(0);
                    return true;
                case R.id.hotels_sort_by_distance:
                    hotelsMapActivity.applySort(2);
                    return true;
                case R.id.hotels_sort_by_score:
                    hotelsMapActivity.applySort(3);
                    return true;
                case R.id.hotels_sort_by_popularity:
                    hotelsMapActivity.applySort(1);
                    return true;
                case R.id.hotels_menu_settings:
                    onActionListener.openSettingsFragment();
                    return false;
            }
        }
        return false;
    }

    /**
     * Does nothing before onCreateView has made the adapter, or when hotels is null. The currency
     * is set before the rows are refreshed so they display it.
     */
    public void refreshAdapter(ArrayList<Hotel> hotels) {
        if (hotelsAdapter != null && hotels != null) {
            Log.d(TAG, "hotels.size(): " + hotels.size());
            updateTotalHotels(hotels.size());
            hotelsAdapter.setCurrency(currency);
            hotelsAdapter.refreshListView(hotels);
        }
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Stores the flag checked by showHeader and forwards it to the scroll listener when one
     * exists.
     */
    public void setCanManageHeaderView(boolean canManageHeader) {
        this.isCanManageHeader = canManageHeader;
        if (listViewListener != null) {
            listViewListener.setCanManageHeader(canManageHeader);
        }
    }

    /**
     * An empty name leaves the current button text in place.
     */
    public void setCityBtn(String cityName) {
        if (selectCityBtn != null && !cityName.isEmpty()) {
            selectCityBtn.setText(cityName);
        }
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The pattern gives day, abbreviated month and two-digit year in the default locale, and the
     * two dates are joined by a dash.
     */
    public void setDatesToButton(Date startDate, Date endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yy", Locale.getDefault());

        if (datesBtn != null) {
            datesBtn.setText(String.format("%s - %s", sdf.format(startDate), sdf.format(endDate)));
        }
    }

    /**
     * Does nothing after setCanManageHeaderView(false) until header management is turned back on.
     */
    public void showHeader() {
        if (view != null && isCanManageHeader) {
            LinearLayout hotelHeaderContainer = (LinearLayout) view.findViewById(R.id.hotel_header_container);
            hotelHeaderContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showListView() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void showNewSearch() {
        if (newSearchBtn != null) {
            newSearchBtn.setVisibility(View.VISIBLE);
        }
    }

    public void showPlaceHolder() {
        if (placeHolderHeaderView != null) {
            View hotelPlaceHolderInside = placeHolderHeaderView.findViewById(R.id.hotel_placeholder_inside);
            hotelPlaceHolderInside.setVisibility(View.VISIBLE);
        }
    }

    public void showSortBtn() {
        sortBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the search form. Header management is re-enabled first so the later showHeader
     * call is not blocked; then the list jumps to the top and the placeholder row reappears.
     */
    public void startNewSearch() {
        setCanManageHeaderView(true);
        hideNewSearch();
        scrollToTop();
        showPlaceHolder();
        showHeader();
        onActionListener.setTitleOnToolbar();
    }
}
