/*
 * Coordinates the screens of a hotel search inside one container: a map, a list, a filter, a
 * calendar, city search, a progress screen, settings and a hotel detail screen. initFragments
 * builds them during onCreate. The map, filter and list are added once and swapped by show and
 * hide in replaceFragment. The other screens are pushed onto the back stack by the open methods,
 * and the matching close methods pop the stack and put the toolbar back. City, guest counts and
 * dates are kept in fields, partly saved to preferences, and startSearch turns them into a request
 * URL that a GetGsonTask runs.
 */
package com.evrotro.hotels.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrotro.hotels.CaldroidListener;
import com.evrotro.hotels.City;
import com.evrotro.hotels.GetGsonTask;
import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;
import com.evrotro.hotels.fragments.CalendarFragment;
import com.evrotro.hotels.fragments.FilterFragment;
import com.evrotro.hotels.fragments.HotelDetailFragment;
import com.evrotro.hotels.fragments.HotelMap;
import com.evrotro.hotels.fragments.ListFragment;
import com.evrotro.hotels.fragments.SearchFragment;
import com.evrotro.hotels.fragments.SearchScrsvrFragment;
import com.evrotro.hotels.fragments.SettingsFragment;
import com.evrotro.hotels.interfaces.OnDetailHotelListener;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class FragmentHelperActivity extends DesignActivity implements OnDetailHotelListener {

    /**
     * Within this class these are assigned only by setCityId and setCityName, which ignore empty
     * strings, so once set they cannot go back to empty through those setters.
     */
    String cityId = "";
    String cityName = "";

    /**
     * Guest counts are kept as strings and passed as strings both to generateRequest and to the
     * detail bundle; the defaults are two adults and no kids.
     */
    String adultCount = "2";
    String kidCount = "0";

    /**
     * Preference keys: closeCalendar stores the dates as epoch milliseconds under the two date
     * keys, and the save helpers store city and guest values under the others.
     */
    public static final String START_DATE_PREF = "start_date_pref";
    public static final String END_DATE_PREF = "end_date_pref";
    public static final String CITY_ID_PREF = "city_id_pref";
    public static final String CITY_NAME_PREF = "city_name_pref";
    public static final String ADULTS_COUNT_PREF = "adults_count_pref";
    public static final String KIDS_COUNT_PREF = "kids_count_pref";

    /**
     * Set to true when the user closes the progress screen with cancel, and set back to false at
     * the start of each startSearch; setCancelledRequest copies it into searchScrsvrFragment.
     */
    private boolean isCancelledRequest = false;

    protected FilterFragment filterFragment;
    protected ListFragment mapListViewFragment;
    protected SearchFragment searchFragment;
    protected SearchScrsvrFragment searchScrsvrFragment;
    protected SettingsFragment settingsFragment;
    protected HotelDetailFragment hotelDetailFragment;
    /**
     * Delay in milliseconds that onHotelClick waits before updating the detail header and
     * resetting the toolbar alpha.
     */
    public static final int ANIMATION_DURATION = 500;
    static final String TAG = "FragmentHelperActivity";

    /**
     * Hotel of the open detail screen: set by onHotelClick, cleared by closeHotelDetailFragment,
     * and written to the saved state so restoreFragments can reopen it.
     */
    private Hotel currentHotel = null;

    /**
     * Kept in a field so the snackbar's own action listener can reach it and dismiss it.
     */
    private Snackbar snackbar = null;

    /**
     * When no view has focus, a new unattached View is used, so there is still a View to read a
     * window token from instead of dereferencing null.
     */
    private void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = context.getCurrentFocus();
        if (v == null)
            v = new View(context);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reached through the offline_map trigger: in one transaction the filter is shown and the
     * other three container fragments are hidden, then its price range bar is built from
     * absoluteMinPrice and absoluteMaxPrice.
     */
    private void openFilter() {
        allocateOfflineMapButton();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(filterFragment);
        transaction.hide(searchScrsvrFragment);
        transaction.hide(mapListViewFragment);
        transaction.hide(myMapFragment);
        transaction.commitAllowingStateLoss();
        filterFragment.addRangeBar(absoluteMinPrice, absoluteMaxPrice);
    }

    /**
     * On a first launch the bundle is null and nothing happens. If a hotel was saved, its detail
     * screen is reopened with isFromGoogleMap set to true, so the header comes from
     * updateHeaderFromMapView and not from a bitmap taken from the list fragment.
     */
    private void restoreFragments(Bundle savedInstanceState){
        if (savedInstanceState == null){
            return;
        }
        Serializable serializable = savedInstanceState.getSerializable("current_hotel");
        if (serializable != null){
            onHotelClick((Hotel) serializable, true);
        }
    }

    /**
     * Null or empty counts are not written, so the stored preference keeps its earlier value;
     * setAdultCount still assigns the field in that case.
     */
    private void saveAdultsToPref(String countAdults){
        if (countAdults != null && !countAdults.isEmpty())
            myPreferencesManager.saveStringPreferences(ADULTS_COUNT_PREF, countAdults);
    }

    /**
     * Id and name are written together. A null city, which is what the home button passes through
     * closeSearchFragment, writes nothing.
     */
    private void saveCityToPref(City city){
        if (city!=null) {
            myPreferencesManager.saveStringPreferences(CITY_ID_PREF, city.getCityId());
            myPreferencesManager.saveStringPreferences(CITY_NAME_PREF, city.getName());
        }
    }

    private void saveKidsToPref(String countKids){
        if (countKids != null && !countKids.isEmpty()) {
            myPreferencesManager.saveStringPreferences(KIDS_COUNT_PREF, countKids);
        }
    }

    /**
     * Hotel.setSort is a static call that chooses the ordering Collections.sort then uses through
     * the hotels' natural order. The list from getHotels is sorted in place and handed back to the
     * adapter. Nothing happens before the list fragment exists.
     */
    public void applySort(int i){
        if (mapListViewFragment!=null) {
            Hotel.setSort(i);
            Collections.sort(getHotels());
            mapListViewFragment.refreshAdapter(getHotels());
        }
    }

    /**
     * Swaps the home button for a close icon while an overlay screen is open; setDefIconToBar puts
     * the default icon back.
     */
    public void changeHomeIndicatorToClose() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
    }

    /**
     * Dates are applied only while the toolbar title still equals the calendar title set by
     * openCalendarFragment, and only when both dates are non-null. The home button passes two
     * nulls, so only the toolbar is reset. The back stack is popped in every case.
     */
    public void closeCalendar(Date fromDate, Date toDate){
        Log.d("Fragment", "closeCalendar");
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.getTitle()!=null && ab.getTitle().equals(getString(R.string.calendar))){
            setDefIconToBar();
            ab.setTitle(getString(R.string.hotels_search));
            switcherLayout.setVisibility(View.VISIBLE);
            // The dates are saved as millisecond values, then copied into the fields and onto the
            // list fragment's date button.
            if (fromDate!=null && toDate!=null) {
                myPreferencesManager.saveLongPreferences(START_DATE_PREF, fromDate.getTime());
                myPreferencesManager.saveLongPreferences(END_DATE_PREF, toDate.getTime());
                setNewDates(fromDate, toDate);
                if (mapListViewFragment != null)
                    mapListViewFragment.setDatesToButton(fromDate, toDate);
            }
        }
        fm.popBackStack();
    }

    /**
     * Clearing currentHotel marks that no detail screen is open. The toolbar, which onHotelClick
     * left untitled with a transparent background and a close icon, gets back its title, icon,
     * alpha and titleColor background before the pop.
     */
    @Override
    public void closeHotelDetailFragment() {
        currentHotel = null;
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.getTitle()!=null) {
            ab.setTitle(getString(R.string.hotels_search));
        }
        setDefIconToBar();
        mapListViewFragment.showHeader();
        switcherLayout.setVisibility(View.VISIBLE);
        showActionBar();
        showActionBarBackground();
        fm.popBackStack();
    }

    /**
     * The keyboard is hidden and the toolbar edit text is emptied, so the next search starts
     * blank. With a null city, only the UI reset and the pop happen, and the stored city stays as
     * it was.
     */
    public void closeSearchFragment(City city){
        hideKeyboard(FragmentHelperActivity.this);
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.getTitle() != null) {
            ab.setTitle(getString(R.string.hotels_search));
            setDefIconToBar();
        }
        switcherLayout.setVisibility(View.VISIBLE);
        toolbarTwoRowsLL.setVisibility(View.GONE);
        toolbarEditText.setVisibility(View.GONE);
        toolbarEditText.setText("");
        if (mapListViewFragment != null && city != null) {
            mapListViewFragment.setCityBtn(city.getName());
        }
        if (city != null) {
            setCityId(city.getCityId());
            setCityName(city.getName());
        }
        saveCityToPref(city);
        fm.popBackStack();
    }

    /**
     * Does nothing unless the progress fragment is added. With true (the home button), the request
     * is flagged as cancelled and the list goes back to its placeholder with a header. With false
     * (onSaveInstanceState), the list shows a new search without managing the header view. In both
     * cases the progress bar is restored before the pop.
     */
    public void closeSearchScrsvrFragment(boolean isNeedToCancelRequest) {
        if (searchScrsvrFragment != null && searchScrsvrFragment.isAdded()) {
            setDefIconToBar();
            if (searchScrsvrFragment != null && searchScrsvrFragment.isAdded()) {
                searchScrsvrFragment.restoreProgressBar();
            }
            fm.popBackStack();
            if (mapListViewFragment != null && mapListViewFragment.isAdded()) {
                if (isNeedToCancelRequest) {
                    setCancelledRequest(true);
                    mapListViewFragment.setCanManageHeaderView(true);
                    mapListViewFragment.scrollToTop();
                    mapListViewFragment.showPlaceHolder();
                    mapListViewFragment.showHeader();
                    setTitleOnToolbar();
                } else {
                    mapListViewFragment.showNewSearch();
                    mapListViewFragment.setCanManageHeaderView(false);
                }
                mapListViewFragment.showListView();
            }
            showSwitcher();
        }
    }

    public void closeSettingsFragment() {
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.getTitle() != null) {
            ab.setTitle(getString(R.string.hotels_search));
            switcherLayout.setVisibility(View.VISIBLE);
        }
        setDefIconToBar();
        fm.popBackStack();
    }

    public boolean getCancelledRequest() {
        return isCancelledRequest;
    }

    /**
     * Sets only alpha 0, so the toolbar stays in the layout and keeps its space; showActionBar
     * sets alpha back to 1.
     */
    public void hideActionBar(){
        toolbar.setAlpha(0);
    }

    /**
     * Alpha 0 makes the background fully transparent; onHotelClick uses this. API 16 and above use
     * setBackground, and older versions use the deprecated setBackgroundDrawable.
     */
    public void hideActionBarBackground(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(Color.argb(0,255,128,128)));
        } else {
            //noinspection deprecation
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.argb(0,255,128,128)));
        }
    }

    public void hideListHeader(){
        if (mapListViewFragment != null) {
            mapListViewFragment.hideHeader();
        }
    }

    public void hidePlaceHolder() {
        if (mapListViewFragment != null) {
            mapListViewFragment.hidePlaceHolder();
        }
    }

    public void hideSwitcher() {
        switcherLayout.setVisibility(View.GONE);
    }

    /**
     * The map, list and filter are created only when null and survive a second call. The calendar,
     * search, progress, settings and detail fragments are replaced by new instances on every call.
     */
    public void initFragments(){
        if (myMapFragment==null)
            myMapFragment = new HotelMap();

        if (mapListViewFragment ==null) {
            // The list fragment receives the orange search button color and titleColor as
            // arguments before createListener is called.
            mapListViewFragment = new ListFragment();
            int searchBtnColor = colorsManager.getColor(R.color.Orange);
            Bundle mapListBundle = new Bundle();
            mapListBundle.putInt("search_button_color", searchBtnColor);
            mapListBundle.putInt("main_color", titleColor);
            mapListViewFragment.setArguments(mapListBundle);
            mapListViewFragment.createListener();
        }

        if (filterFragment==null)
            filterFragment = new FilterFragment();

        calendarFragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added. For example, March gives 2 and is
        // stored as 3. The minimum date is now, so past days cannot be picked.
        bundle.putInt("month", cal.get(Calendar.MONTH) + 1);
        bundle.putInt("year", cal.get(Calendar.YEAR));
        calendarFragment.setArguments(bundle);
        calendarFragment.setMinDate(Calendar.getInstance().getTime());
        CaldroidListener calendarListener = new CaldroidListener(calendarFragment, this);
        calendarFragment.setCaldroidListener(calendarListener);

        searchFragment = new SearchFragment();
        // The saved city list string is passed unchanged to the search fragment.
        String searchCities = myPreferencesManager.loadStringPreferences("hotel_cities_array");
        Bundle searchBundle = new Bundle();
        searchBundle.putString("hotel_cities_array", searchCities);
        searchFragment.setArguments(searchBundle);

        searchScrsvrFragment = new SearchScrsvrFragment();

        settingsFragment = new SettingsFragment();

        hotelDetailFragment = new HotelDetailFragment();

        // Only the map, filter and list are added here. The map and filter are hidden, so the list
        // is the first visible screen; the other fragments are added later by their open methods.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.map_fragment_container, myMapFragment);
        transaction.hide(myMapFragment);
        transaction.add(R.id.map_fragment_container, filterFragment);
        transaction.hide(filterFragment);
        transaction.add(R.id.map_fragment_container, mapListViewFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * True for null or an empty string; the value is logged on each call.
     */
    public boolean isCityNameEmpty() {
        Log.d("FragmentHelperActivity", "cityName = " + cityName);
        return (cityName == null || cityName.equals(""));
    }

    public boolean isInternetAvailable() {
        return helper.isInternetAvailable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFragments builds every screen again, so the fragment manager is not asked to restore
        // the old ones beside them.
        super.onCreate(null);
        initFragments();
    }

    /**
     * restoreFragments runs after initFragments and onStart, because onHotelClick needs
     * hotelDetailFragment and the dates that the list fragment's view sets.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        restoreFragments(savedInstanceState);
    }

    /**
     * Prepares the toolbar for the detail screen: close icon, empty title, transparent background
     * and hidden switcher. closeHotelDetailFragment undoes each of these.
     */
    public void onHotelClick(Hotel hotel, boolean isFromGoogleMap) {
        currentHotel = hotel;
        changeHomeIndicatorToClose();
        toolbar.setTitle("");
        hideActionBarBackground();
        switcherLayout.setVisibility(View.GONE);

        // getDimension converts the dp200 resource to pixels as a float, and the cast truncates
        // it.
        int placeHolderHeight = (int) getResources().getDimension(R.dimen.dp200);
        int toolbarHeight = toolbar.getHeight();
        Bundle hotelDetailBundle = new Bundle();
        hotelDetailBundle.putSerializable("hotel", hotel);
        hotelDetailBundle.putInt("placeHolderHeight", placeHolderHeight);
        hotelDetailBundle.putBoolean("isFromGoogleMap", isFromGoogleMap);
        hotelDetailBundle.putString("currency", getCurrency());
        hotelDetailBundle.putInt("titleColor", titleColor);
        hotelDetailBundle.putInt("toolbarHeight", toolbarHeight);
        hotelDetailBundle.putString("adultCount", adultCount);
        hotelDetailBundle.putString("kidCount", kidCount);
        // fromDate and toDate must already be set, or getTime throws; the restore path waits for
        // onPostCreate for this reason.
        hotelDetailBundle.putLong("toDate", toDate.getTime());
        hotelDetailBundle.putLong("fromDate", fromDate.getTime());
        hotelDetailFragment.setArguments(hotelDetailBundle);


        // From the list, the detail screen gets the list fragment's bitmap drawable and later
        // calls updateHeader. From the map, it later calls updateHeaderFromMapView. Both paths
        // wait ANIMATION_DURATION on a Handler of the calling thread and then set the toolbar
        // alpha to 1.
        if (!isFromGoogleMap) {
            hotelDetailFragment.setBitmapDrawable(mapListViewFragment.getBitmapDrawable());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hotelDetailFragment.updateHeader();
                    showActionBar();
                }
            }, ANIMATION_DURATION);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hotelDetailFragment.updateHeaderFromMapView();
                    showActionBar();
                }
            }, ANIMATION_DURATION);
        }
        // The fragment is added only when it is not already on screen, so a second click just
        // replaces the arguments set above.
        openDetailFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Log.d("FragmentHelperActivity", "Home !!!");
            if (calendarFragment.isAdded()) {
                closeCalendar(null, null);
                return true;
            }
            if (hotelDetailFragment.isAdded()){
                closeHotelDetailFragment();
                return true;
            }
            if (settingsFragment.isAdded()) {
                closeSettingsFragment();
                return true;
            }
            if (searchFragment.isAdded()) {
                closeSearchFragment(null);
                return true;
            }
            if (searchScrsvrFragment.isAdded()) {
                closeSearchScrsvrFragment(true);
                return true;
            }
            // With no overlay open, single-app mode opens the drawer and any other mode finishes
            // the activity; both return false.
            if (isSingleApp) {
                mDrawer.openDrawer(Gravity.LEFT);
            } else {
                finish();
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress screen and the detail screen are closed before super saves state, so neither is
     * restored as an open screen. currentHotel is written first, before closing the detail clears
     * it, so restoreFragments can reopen it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Closed with false, so saving state does not flag the search as cancelled.
        if (searchScrsvrFragment!=null && searchScrsvrFragment.isAdded()){
            closeSearchScrsvrFragment(false);
        }
        if (currentHotel!=null) {
            outState.putSerializable("current_hotel", currentHotel);
        }
        if (hotelDetailFragment.isAdded()) {
            closeHotelDetailFragment();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The market: scheme is tried first. If no activity handles it, ActivityNotFoundException is
     * thrown and the store web page for the same package is opened instead.
     */
    public void openAppInStore(String appPackageName){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The calendar title set here is what closeCalendar checks before it saves dates.
     */
    public void openCalendarFragment(){
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.map_fragment_container, calendarFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        changeHomeIndicatorToClose();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.calendar));
        }
        switcherLayout.setVisibility(View.GONE);
    }

    protected void openDetailFragment(){
        if (!hotelDetailFragment.isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            // Fade animations play when the detail screen enters and leaves; the entry goes on the
            // back stack, so closing pops it.
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.add(R.id.map_fragment_container, hotelDetailFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Setting the trigger to "list" sends replaceFragment down its list branch.
     */
    @Override
    public void openList() {
        mapTrigger = "list";
        replaceFragment();
    }

    public void openSearchFragment(){
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.map_fragment_container, searchFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        changeHomeIndicatorToClose();

        // In single-app mode the toolbar edit text becomes the search field. Otherwise the toolbar
        // shows the select-city title.
        if (searchFragment!=null && isSingleApp) {
            searchFragment.setEditText(toolbarEditText);
        }

        if (isSingleApp) {
            toolbarTwoRowsLL.setVisibility(View.GONE);
            toolbarEditText.setVisibility(View.VISIBLE);
        } else {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(getResources().getString(R.string.select_city));
            }
        }
        switcherLayout.setVisibility(View.GONE);

        // requestFocus runs first in both modes, so focus moves to the edit text even when the
        // keyboard is not shown; the keyboard is requested only in single-app mode.
        if (toolbarEditText.requestFocus() && isSingleApp) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(toolbarEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows a back arrow instead of the close icon, pushes the progress screen onto the back stack
     * and starts its progress with HotelsMapActivity.TIME.
     */
    public void openSearchScrsvrFragment() {
        Log.d("test", "openSearchScrsvrFragment 1");
        hideSwitcher();
        setArrowToBar();
        Log.d("test", "openSearchScrsvrFragment 2");
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.map_fragment_container, searchScrsvrFragment);
        transaction.show(searchScrsvrFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        Log.d("test", "openSearchScrsvrFragment 3");
        searchScrsvrFragment.showProgress(HotelsMapActivity.TIME);
    }

    /**
     * The settings screen is titled with the currency string, and the two-row toolbar is hidden.
     */
    public void openSettingsFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.map_fragment_container, settingsFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        changeHomeIndicatorToClose();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            toolbarTwoRowsLL.setVisibility(View.GONE);
            ab.setTitle(getString(R.string.currency));
        }
        switcherLayout.setVisibility(View.GONE);
    }

    /**
     * The list is refreshed whenever it exists. The map refreshes only when added, and then
     * centres on the first hotel if the list is not empty.
     */
    public void refreshAllPossibleFragments() {
        Log.d("FragmentHelperActivity", "refreshAllPossibleFragments");
        if (mapListViewFragment != null) {
            mapListViewFragment.refreshAdapter(getHotels());
        }
        if (myMapFragment != null && myMapFragment.isAdded()) {
            myMapFragment.refreshAllMarkers();
            if (getHotels().size()>0){
                myMapFragment.goToMarkerTest(getHotels().get(0));
            }
        }
    }

    /**
     * mapTrigger chooses one screen to show while the rest are hidden, all in a single
     * transaction. For example, "list" calls allocateListButton, shows the list and hides the
     * progress, filter and map fragments. "offline_map" hands over to openFilter, which commits
     * its own transaction. "search" moves no button. Any other value commits nothing.
     */
    @Override
    public void replaceFragment(){
        Log.d("HotelSuperActivity", "mapTrigger = " + mapTrigger);
        FragmentTransaction ft = fm.beginTransaction();
        if (mapTrigger.equals("online_map")) {
            allocateMapButton();
            ft.show(myMapFragment);
            ft.hide(searchScrsvrFragment);
            ft.hide(mapListViewFragment);
            ft.hide(filterFragment);
        } else if (mapTrigger.equals("list")) {
            allocateListButton();
            ft.show(mapListViewFragment);
            ft.hide(searchScrsvrFragment);
            ft.hide(filterFragment);
            ft.hide(myMapFragment);
        } else if (mapTrigger.equals("offline_map")){
            openFilter();
            return;
        } else if (mapTrigger.equals("search")) {
            ft.show(searchScrsvrFragment);
            ft.hide(filterFragment);
            ft.hide(myMapFragment);
            ft.hide(mapListViewFragment);
        } else {
            return;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The field takes any value, but the preference is written only for a non-empty string.
     */
    public void setAdultCount(String countAdults){
        adultCount = countAdults;
        saveAdultsToPref(countAdults);
    }

    /**
     * The flag is copied into the progress fragment when one exists.
     */
    public void setCancelledRequest(boolean isCancelledRequest) {
        this.isCancelledRequest = isCancelledRequest;
        if (searchScrsvrFragment!=null)
            searchScrsvrFragment.setCanceled(isCancelledRequest);
    }

    /**
     * Expects a non-null string, because isEmpty is called on it; an empty string leaves the
     * current value.
     */
    public void setCityId(String cityId){
        if (!cityId.isEmpty())
            this.cityId = cityId;
    }

    public void setCityName(String cityName){
        if (!cityName.isEmpty())
            this.cityName = cityName;
    }

    public void setKidCount(String countKids){
        kidCount = countKids;
        saveKidsToPref(countKids);
    }

    /**
     * Only the fields change here; closeCalendar is the caller that also saves the dates to
     * preferences.
     */
    public void setNewDates(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public void showActionBar(){
        toolbar.setAlpha(1);
    }

    /**
     * Puts back the titleColor background that hideActionBarBackground cleared, with the same
     * API-level split.
     */
    public void showActionBarBackground(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(titleColor));
        } else {
            //noinspection deprecation
            toolbar.setBackgroundDrawable(new ColorDrawable(titleColor));
        }
    }

    public void showAllMarkersOnMap(){
        if (myMapFragment!=null && myMapFragment.isAdded()){
            myMapFragment.showAllMarkersOnMap();
        }
    }

    /**
     * Each call builds a new long snackbar on mapMain and stores it in the field that its OK
     * action dismisses.
     */
    public void showNoInternetSnack(){
        snackbar = Snackbar.make(mapMain, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.show();
    }

    public void showSwitcher() {
        switcherLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void startNewSearch() {
        if (mapListViewFragment!=null) {
            mapListViewFragment.startNewSearch();
        }
    }

    /**
     * Clears any earlier cancel flag and shows the dates and city in the toolbar. The currency
     * goes to the list and map only when they are added, and the filter's choices and prices are
     * reset. The request URL is then built from the current fields and run by a GetGsonTask tied
     * to this activity.
     */
    public void startSearch() {
        setCancelledRequest(false);
        setDatesAndCityToBar(fromDate, toDate, cityName);
        String currency = getCurrency();
        if (mapListViewFragment!=null && mapListViewFragment.isAdded())
            mapListViewFragment.setCurrency(currency);
        if (myMapFragment!=null && myMapFragment.isAdded())
            myMapFragment.setCurrency(currency);
        if (filterFragment != null) {
            filterFragment.resetFilter();
            filterFragment.resetPrices();
        }

        String searchURL = hotelsHelper.generateRequest(fromDate, toDate, currency, cityId, adultCount,  kidCount);
        GetGsonTask task = new GetGsonTask(FragmentHelperActivity.this, GetGsonTask.States.HotelsMapActivity);
        task.execute(searchURL);
    }

    /**
     * Calls that the screens make back into the hosting activity, such as opening and closing
     * screens, setting search values and starting a search.
     */
    public interface OnActionListener {
        void closeSearchFragment(City city);
        void closeSearchScrsvrFragment(boolean isNeedToCancelRequest);
        void closeSettingsFragment();
        int getToolbarHeight();
        void hideActionBar();
        void hideListHeader();
        void hidePlaceHolder();
        void hideSwitcher();
        boolean isCityNameEmpty();
        boolean isInternetAvailable();
        void onHotelClick(Hotel hotel, boolean isFromMap);
        void openAppInStore(String appPackageName);
        void openCalendarFragment();
        void openList();
        void openSearchFragment();
        void openSearchScrsvrFragment();
        void openSettingsFragment();
        void refreshAllPossibleFragments();
        void setAdultCount(String countAdults);
        void setCityId(String cityId);
        void setCityName(String cityName);
        void setKidCount(String countKids);
        void setNewDates(Date fromDate, Date toDate);
        void setTitleOnToolbar();
        void showNoInternetSnack();
        void startSearch();
    }
}
