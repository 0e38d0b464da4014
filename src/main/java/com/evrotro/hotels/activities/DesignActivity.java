/*
 * Abstract base that styles the hotel search screen around one main colour and wires the
 * navigation drawer. onCreate reads "main_color" (falling back to RoyalBlue), paints the action
 * bar, and builds three tabs: hotel list, online map and offline map. Each tab shows LightBlue
 * while pressed. The map tabs set mapTrigger and call the subclass's replaceFragment, while the
 * list tab calls openList. The allocate methods mark the selected tab by whitening its container
 * and dimming the other labels. Drawer items open AboutActivity or store pages for other apps. The
 * views used here, such as toolbar, mDrawer and the tab containers, are inherited from
 * HotelSuperActivity.
 */
package com.evrotro.hotels.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evrotro.hotels.R;
import com.evrotro.hotels.interfaces.DesignActivityInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DesignActivity
        extends HotelSuperActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        DesignActivityInterface {
	/**
	 * Holds 0 until onCreate runs. There, 0 is treated as "no colour given" and replaced.
	 */
	protected int     titleColor = 0;

    private void addAdsToOurApps(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();

        MenuItem ourAppsItem = menu.findItem(R.id.our_apps);
        // Appends ten spaces and "Ads " to the item title. The spans then cover the last five
        // characters, a space plus "Ads ", giving that badge a grey background and white text.
        SpannableString title = new SpannableString(ourAppsItem.getTitle() + "          Ads ");

        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.GRAY);
        title.setSpan(backgroundColorSpan, title.length() - 5, title.length(),
                Spanned.SPAN_COMPOSING);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        title.setSpan(foregroundColorSpan, title.length() - 5, title.length(),
                Spanned.SPAN_COMPOSING);

        ourAppsItem.setTitle(title);
    }

    private void openAppInStore(String packageName) {
        try {
            // The market: scheme is tried first. If no installed app handles it,
            // ActivityNotFoundException is caught and the web store page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    protected void allocateListButton() {
        // The selected tab gets a white container and fully opaque white text. The other tabs take
        // titleColor with text at alpha 0x99 (153 of 255, about 60%). The two methods below apply
        // the same scheme to the map tabs.
        listContainer.setBackgroundColor(Color.WHITE);
        offlineContainer.setBackgroundColor(titleColor);
        onlineContainer.setBackgroundColor(titleColor);
        showList.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        showMap.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        showOfflineMap.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
    }

    protected void allocateMapButton() {
        listContainer.setBackgroundColor(titleColor);
        offlineContainer.setBackgroundColor(titleColor);
        onlineContainer.setBackgroundColor(Color.WHITE);
        showList.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        showMap.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        showOfflineMap.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
    }

    protected void allocateOfflineMapButton() {
        listContainer.setBackgroundColor(titleColor);
        offlineContainer.setBackgroundColor(Color.WHITE);
        onlineContainer.setBackgroundColor(titleColor);
        showList.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        showMap.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        showOfflineMap.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
    }

    @Override
    public void changeToolbarAlpha(int alpha) {
        // The parameter is reused to hold a full colour, and titleColor's own alpha is dropped.
        // For example, alpha 0x80 with titleColor 0xFF336699 gives 0x80336699.
        alpha = Color.argb(alpha, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor));
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackgroundDrawable(new ColorDrawable(alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(alpha));
        }
    }

    public int getToolbarHeight() {
        int toolbarHeight = 0;

        TypedValue tv = new TypedValue();
        // Returns 0 if the theme does not define actionBarSize. Otherwise the dimension is
        // converted to pixels for the current screen; for example, 56dp at density 3 gives 168 px.
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return toolbarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            addAdsToOurApps(navigationView);
        }

        final Intent intent = getIntent();
        titleColor = intent.getIntExtra("main_color", 0);
        // An explicit extra of 0 also falls back, because it cannot be told apart from a missing
        // extra.
        if (titleColor == 0) {
            titleColor = getResources().getColor(R.color.RoyalBlue);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(titleColor));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.hotels_search));
        }

        showList = (TextView) findViewById(R.id.map_switch_to_list);
        ColorDrawable colorNormal = new ColorDrawable(titleColor);
        ColorDrawable colorPressed = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        // StateListDrawable picks the first state that matches, so the pressed entry must come
        // before WILD_CARD. Otherwise the wildcard would match every state and the pressed colour
        // would never show. Each tab gets new drawables because a drawable tracks the state of one
        // view.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                colorPressed);
        stateListDrawable.addState(StateSet.WILD_CARD,
                colorNormal);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            showList.setBackgroundDrawable(stateListDrawable);  // now deprecated but works just fine
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showList.setBackground(stateListDrawable);
        }
        showList.setText(getResources().getString(R.string.hotels).toUpperCase());
        showList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList();
            }
        });

        showMap = (TextView) findViewById(R.id.map_switch_to_map);
        colorNormal = new ColorDrawable(titleColor);
        colorPressed = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                colorPressed);
        stateListDrawable.addState(StateSet.WILD_CARD,
                colorNormal);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            showMap.setBackgroundDrawable(stateListDrawable);  // now deprecated but works just fine
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showMap.setBackground(stateListDrawable);
        }
        showMap.setText(getResources().getString(R.string.map).toUpperCase());
        showMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing, so the fragment is not
                // rebuilt.
                if (!mapTrigger.equals("online_map")) {
                    mapTrigger = "online_map";
                    replaceFragment();
                }
            }
        });

        showOfflineMap = (TextView) findViewById(R.id.map_switch_to_offline_map);
        colorNormal = new ColorDrawable(titleColor);
        colorPressed = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                colorPressed);
        stateListDrawable.addState(StateSet.WILD_CARD,
                colorNormal);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            showOfflineMap.setBackgroundDrawable(stateListDrawable);  // now deprecated but works just fine
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showOfflineMap.setBackground(stateListDrawable);
        }
        showOfflineMap.setText(getResources().getString(R.string.filter).toUpperCase());
        showOfflineMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mapTrigger.equals("offline_map")) {
                    mapTrigger = "offline_map";
                    replaceFragment();
                }
            }
        });

        // Only the highlight is set here. openList is not called, so the initial content is left
        // to the superclass and subclasses.
        allocateListButton();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Log.d("HotelSuperActivity", "id = " + id);
        // Ids that match none of these branches still close the drawer and return true, which
        // marks the item as selected.
        if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.nav_offline_maps) {
            openAppInStore("com.mobomap.appid0");
        } else if (id == R.id.nav_trip_planner) {
            openAppInStore("com.mobomap.tripplanner");
        } else if (id == R.id.nav_city_guides) {
            openAppInStore("com.mobomap.cityguides");
        }

        // Runs for every item, including About, so the drawer is closed when the user comes back.
        mDrawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Subclasses swap the visible fragment according to the current mapTrigger value.
     */
    protected abstract void replaceFragment();

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setDatesAndCityToBar(Date checkInDate, Date checkOutDate, String city) {
        // Does nothing without a support action bar. Otherwise both dates use the "d MMM, yy"
        // pattern in the device locale (day, short month name, two-digit year), joined by " - ".
        if (getSupportActionBar() != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM, yy", Locale.getDefault());
            String dates = String.format("%s - %s",
                    formatter.format(checkInDate),
                    formatter.format(checkOutDate));
            toolbarDatesTv.setText(dates);
            toolbarCityTv.setText(city);
            toolbarTwoRowsLL.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleOnToolbar() {
        // Hides both the edit field and the two-row dates view, so only the toolbar's own title
        // remains visible.
        toolbarEditText.setVisibility(View.GONE);
        toolbarTwoRowsLL.setVisibility(View.GONE);
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }
}
