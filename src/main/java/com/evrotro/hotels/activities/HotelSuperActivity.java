/*
 * Abstract base for the hotel screens. onCreate chooses between a plain hotel layout and one
 * wrapped in a navigation drawer, binds the toolbar, switcher and container views, creates the
 * helper objects and caches common dp sizes in pixels for subclasses. It holds two hotel lists,
 * the full one and a filtered one, and getHotels returns whichever the static filter flag selects.
 * The isSingleApp flag drives the layout, the home icon and every drawer-toggle call, so it must
 * be set before onCreate runs. Subclasses supply openList.
 */
package com.evrotro.hotels.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotro.hotels.ColorsManager;
import com.evrotro.hotels.Helper;
import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.HotelsHelper;
import com.evrotro.hotels.MyPreferencesManager;
import com.evrotro.hotels.R;
import com.evrotro.hotels.fragments.CalendarFragment;
import com.evrotro.hotels.fragments.FilterFragment;
import com.evrotro.hotels.fragments.HotelMap;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public abstract class HotelSuperActivity extends AppCompatActivity {

    private static final String TAG = "HotelSuperActivity";
    /**
     * Hotels as loaded. filteredHotels holds the result of the last filter, and getHotels decides
     * which list callers see.
     */
    protected ArrayList<Hotel> originalHotels = new ArrayList<>();
    protected ArrayList<Hotel> filteredHotels = new ArrayList<>();
    protected int absoluteMinPrice = 0;
    protected int absoluteMaxPrice = 0;


    public String mapType;
    /**
     * mDrawerToggle is built only when this is true during onCreate, and onPostCreate and
     * onConfigurationChanged touch the toggle only under the same flag.
     */
    protected boolean isSingleApp;
    protected String appId = "";
    DrawerLayout mDrawer;
    Toolbar toolbar;
    LinearLayout toolbarTwoRowsLL;
    FrameLayout containerToolbarAndSwitcher;
    protected RelativeLayout mapMain;
    LinearLayout switcherLayout;
    final String LOG_TAG = "HotelSuperActivity";
    FrameLayout fragmentContainer;

    LinearLayout listContainer, offlineContainer, onlineContainer;
    FragmentManager fm;
    TextView toolbarCityTv;
    EditText toolbarEditText;
    TextView toolbarDatesTv;
    protected String mapTrigger = "list";

    CalendarFragment calendarFragment;
    protected HotelMap myMapFragment;
    public String mapId = "";
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Common spacings, converted once in onCreate from dp to pixels; the int cast drops any
     * fraction.
     */
    int dp3, dp16, dp24, dp50, dp72, dp80;
    Helper helper;
    TextView showList, showMap, showOfflineMap;
    HotelsHelper hotelsHelper;
    ColorsManager colorsManager;
    MyPreferencesManager myPreferencesManager;
    Date fromDate;
    Date toDate;

    public void setSingleApp(boolean singleApp) {
        isSingleApp = singleApp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Ties the drawer to the toolbar's home button. The two string resources serve as the open and
     * close accessibility descriptions. syncState draws the indicator that matches the drawer's
     * current state.
     */
    private void setHomeButtonToActionBar() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.our_other_apps, R.string.our_other_apps) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    // SCREEN ORIENTATION
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isSingleApp) {
            // The toggle must learn of configuration changes so that its indicator follows the new
            // orientation.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }


    // Called the first time you click on the menu button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means these screens show no options menu.
        return false;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (isSingleApp) {
            // Synced again after restore, so a drawer restored in the open state shows the
            // matching indicator.
            mDrawerToggle.syncState();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // DrawerLayout treats its first child as the main content, so the inflated hotel layout is
        // inserted at index 0, ahead of the drawer views that drawer_n_activity already holds.
        if (isSingleApp) {
            View hotelLayout = inflater.inflate(R.layout.hotel, null, false);
            setContentView(R.layout.drawer_n_activity);
            mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (mDrawer != null) {
                mDrawer.addView(hotelLayout, 0);
            }
        } else setContentView(R.layout.hotel);


        hotelsHelper = new HotelsHelper();
        myPreferencesManager = new MyPreferencesManager(this);
        colorsManager = new ColorsManager(this);

        mapMain = (RelativeLayout) findViewById(R.id.map_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTwoRowsLL = (LinearLayout) findViewById(R.id.toolbar_two_row);
        toolbarCityTv = (TextView) findViewById(R.id.toolbar_city);
        toolbarEditText = (EditText) findViewById(R.id.toolbar_et);
        toolbarDatesTv = (TextView) findViewById(R.id.toolbar_dates);
        // setDefIconToBar reads the support action bar, so the toolbar is installed as the action
        // bar first.
        setSupportActionBar(toolbar);

        setDefIconToBar();
        if (isSingleApp) {
            setHomeButtonToActionBar();
        }

        fm = getSupportFragmentManager();

        switcherLayout = (LinearLayout) findViewById(R.id.hotel_switcher_layout);
        containerToolbarAndSwitcher = (FrameLayout) findViewById(R.id.hotel_toolbar_and_switcher);
        fragmentContainer = (FrameLayout) findViewById(R.id.map_fragment_container);

        listContainer = (LinearLayout) findViewById(R.id.map_switch_to_list_container);
        offlineContainer = (LinearLayout) findViewById(R.id.map_switch_to_offline_map_container);
        onlineContainer = (LinearLayout) findViewById(R.id.map_switch_to_map_container);

        helper = new Helper(this);
        // Pixel sizes are computed here, after helper exists; subclasses can read them once
        // super.onCreate has returned.
        dp3 = (int) helper.dipToPixel(3);
        dp16 = (int) helper.dipToPixel(16);
        dp24 = (int) helper.dipToPixel(24);
        dp50 = (int) helper.dipToPixel(50);
        dp72 = (int) helper.dipToPixel(72);
        dp80 = (int) helper.dipToPixel(80);
    }


    /**
     * Order of choice: a saved "hotel_currency_code" wins, and an empty saved value counts as
     * unset. Otherwise the default locale's currency is kept only if it is in the supported list,
     * else "USD" is used. For example, with nothing saved, a locale using EUR gives "EUR" and one
     * using JPY gives "USD".
     */
    protected String getCurrency() {
        String currency = myPreferencesManager.loadStringPreferences("hotel_currency_code");
        if (currency.isEmpty()) {
            Currency currentCurrency = Currency.getInstance(Locale.getDefault());
            currency = currentCurrency.getCurrencyCode();
            if (!currency.equals("AUD") && !currency.equals("AZN") && !currency.equals("BYR") && !currency.equals("CAD") &&
                    !currency.equals("CHF") && !currency.equals("CNY") && !currency.equals("EGP") && !currency.equals("EUR") &&
                    !currency.equals("GBP") && !currency.equals("HKD") && !currency.equals("IDR") && !currency.equals("INR") &&
                    !currency.equals("KOK") && !currency.equals("KZT") && !currency.equals("LTL") && !currency.equals("NZD") &&
                    !currency.equals("PHP") && !currency.equals("PKR") && !currency.equals("RUB") && !currency.equals("SGD") &&
                    !currency.equals("THB") && !currency.equals("UAH") && !currency.equals("USD") && !currency.equals("ZAR")) {
                currency = "USD";
            }
        }
        return currency;
    }


    public ArrayList<Hotel> getData() {
        return getHotels();
    }


    protected ArrayList<Hotel> getHotels() {
        // FilterFragment.isFilterApplied is static, so every instance that reads it makes the same
        // choice.
        return FilterFragment.isFilterApplied ? filteredHotels : originalHotels;
    }


    /**
     * Swaps the icon only when the bar has a title; with a null title the current icon stays.
     */
    public void setArrowToBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && actionBar.getTitle() != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
    }


    /**
     * Shows the menu icon when the drawer layout is in use and the back arrow otherwise, under the
     * same title check as setArrowToBar.
     */
    public void setDefIconToBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && actionBar.getTitle() != null) {
            actionBar.setHomeAsUpIndicator(isSingleApp ? R.drawable.ic_menu_white_24px : R.drawable.ic_arrow_back_white_24dp);
        }
    }


    protected void setAppId(String appId) {
        this.appId = appId;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each subclass defines how the hotel list view is shown.
     */
    protected abstract void openList();


    @Override
    public void onStop() {
        super.onStop();
    }

}
