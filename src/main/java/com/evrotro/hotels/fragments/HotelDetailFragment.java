/*
 * Shows one hotel's details from a Hotel and search values read out of the fragment arguments in
 * onCreateView. It sets up a three-page ViewPager (prices, map, gallery) and gives each page this
 * fragment as its OnMyScrollListener. onScroll turns a page's list scroll into a parallax shift of
 * the header, a toolbar fade and title on the host activity, and a tab strip that pins in place.
 * The host must implement OnDetailHotelListener and DesignActivityInterface, which onAttach
 * checks. onScroll, openGalleryActivity and updateHeaderFromMapView all read hotel or view, so
 * they depend on onCreateView having run first.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.GalleryActivity;
import com.evrotro.hotels.interfaces.DesignActivityInterface;
import com.evrotro.hotels.interfaces.OnDetailHotelListener;
import com.evrotro.hotels.views.OnMyScrollListener;
import com.evrotro.hotels.views.PagerSlidingTabStrip;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HotelDetailFragment extends Fragment implements ViewPager.OnPageChangeListener, OnMyScrollListener{
    static final String TAG = "HotelDetailFragment";
    protected  View view;

    private BitmapDrawable bitmapDrawable;
    private ViewPager viewPager;
    private View headerView = null;
    Hotel hotel;
    private boolean isFromGoogleMap;
    /**
     * mHeaderHeight is the row-0 height that getScrollY adds once the list has scrolled past its
     * first row; placeHolderHeight comes from the arguments.
     */
    private int mHeaderHeight, placeHolderHeight = 0;
    Resources resources;
    /**
     * stripLimit is placeHolderHeight minus toolbarHeight: how far the tab strip may move up
     * before it stops, and the base for the title threshold in onScroll.
     */
    int mainColor, stripLimit;
    PagerSlidingTabStrip pagerSlidingTabStrip;

    DesignActivityInterface toolbarAnimManager;
    OnDetailHotelListener onDetailHotelListener;
    private String currency = "";
    /**
     * Left false if there are no arguments, but the argument default read in onCreateView is true.
     */
    private boolean showHeaderImmediately = false;

    /**
     * These dates and counts are only passed on to PricesFragment.
     */
    private long toDate = 0, fromDate = 0;
    private String kidCount = "", adultCount = "";

    /**
     * Converts pixels to dp by dividing by densityDpi/160, then scales by 1.7 and caps at 255. For
     * example, at densityDpi 320 a 200 px scroll is 100 dp and gives alpha 170. At 150 dp the
     * result is exactly 255.
     */
    private int getNormalizeAlpha(int scroll){
        float pixel = scroll / (resources.getDisplayMetrics().densityDpi / 160f);
        if (pixel > 150) return 255;
        return (int) (pixel * 1.7);
    }

    /**
     * Estimates the list's total scroll offset by assuming every row is as tall as the first
     * visible child. An empty list gives 0. Example: first visible position 3, child top -20,
     * height 100, mHeaderHeight 600 gives 20 + 300 + 600 = 920.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        // Once row 0 is off screen, its height is counted as mHeaderHeight rather than the visible
        // child's height.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onHeaderClick() {
        openGalleryActivity();
    }

    /**
     * Does nothing until onCreateView has picked headerView.
     */
    public void hideHeader(){
        if (headerView != null)
            headerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a fresh page fragment for each position, with arguments copied from the outer
     * fragment's fields. Those fields must therefore be filled before the adapter is attached,
     * which onCreateView does.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter{
        /**
         * The order of these titles must match the cases in getItem.
         */
        private final String[] TITLES = { getResources().getString(R.string.prices), getResources().getString(R.string.map),
                getResources().getString(R.string.gallery)};

        OnMyScrollListener onMyScrollListener;

        public PagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Returning null means the adapter saves no page fragment states.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "position = " + position);
            switch (position){
                case 0:
                    PricesFragment pricesFragment = new PricesFragment();
                    // setOnMyScrollListener must be called before pages are created, or they
                    // receive a null listener.
                    pricesFragment.setOnDetailHotelListener(onDetailHotelListener);
                    pricesFragment.setOnMyScrollListener(onMyScrollListener);
                    Bundle pfBundle = new Bundle();
                    // The rooms are passed as an array through putSerializable.
                    pfBundle.putSerializable("rooms", hotel.getRooms().toArray());
                    pfBundle.putString("currency", currency);
                    pfBundle.putInt("main_color", mainColor);
                    pfBundle.putString("hotel_name", hotel.getName());
                    pfBundle.putLong("toDate", toDate);
                    pfBundle.putLong("fromDate", fromDate);
                    pfBundle.putString("adultCount",adultCount);
                    pfBundle.putString("kidCount",kidCount);
                    pricesFragment.setArguments(pfBundle);
                    return pricesFragment;
                case 1:
                    MapFragment mapFragment = new MapFragment();
                    Bundle mfBundle = new Bundle();
                    mfBundle.putDouble("latitude", hotel.getLatitude());
                    mfBundle.putDouble("longitude", hotel.getLongitude());
                    mfBundle.putString("name", hotel.getName());
                    mfBundle.putString("address", hotel.getAddress());
                    mapFragment.setArguments(mfBundle);
                    mapFragment.setOnMyScrollListener(onMyScrollListener);
                    return mapFragment;
                case 2:
                    GalleryFragment galleryFragment = new GalleryFragment();
                    Bundle gfBundle = new Bundle();
                    gfBundle.putLong("hotelLookId", hotel.getHotelLookId());
                    gfBundle.putInt("photoCount", hotel.getPhotoCount());
                    galleryFragment.setArguments(gfBundle);
                    galleryFragment.setOnMyScrollListener(onMyScrollListener);
                    return galleryFragment;
            }
            return null;
        }

        public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
            this.onMyScrollListener = onMyScrollListener;
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        resources = context.getResources();
        try {
            onDetailHotelListener = (OnDetailHotelListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDetailHotelListener");
        }
        try {
            toolbarAnimManager = (DesignActivityInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DesignActivityInterface");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("MyTabs","onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("MyTabs","onPageSelected");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG,"onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isHidden() )
            menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");
        setHasOptionsMenu(true);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.hotel_detail_2, container, false);
        // The empty listener makes the root clickable, so it takes taps instead of letting them
        // fall through to views beneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Bundle bundle = getArguments();
        if (bundle != null){
            hotel = (Hotel) bundle.getSerializable("hotel");
            placeHolderHeight = bundle.getInt("placeHolderHeight", 0);
            isFromGoogleMap = bundle.getBoolean("isFromGoogleMap", true);
            // Defaults apply only to missing keys: currency "USD", isFromGoogleMap true, mainColor
            // 0.
            currency = bundle.getString("currency", "USD");
            mainColor = bundle.getInt("titleColor", 0);
            showHeaderImmediately = bundle.getBoolean("showHeaderImmediately", true);
            int toolbarHeight = bundle.getInt("toolbarHeight", 0);
            // Example: placeHolderHeight 600 and toolbarHeight 150 give stripLimit 450.
            stripLimit = placeHolderHeight - toolbarHeight;
            toDate = bundle.getLong("toDate");
            fromDate = bundle.getLong("fromDate");
            // These use getString without a default, so a missing key leaves null, which
            // PricesFragment receives.
            kidCount = bundle.getString("kidCount");
            adultCount = bundle.getString("adultCount");
        }
        viewPager = (ViewPager) view.findViewById(R.id.hotel_detail_pager);
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setOnMyScrollListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setIndicatorColor(mainColor);
        pagerSlidingTabStrip.setTextColor(mainColor);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(this);
        // The dp240 dimension is in pixels here, matching the getTop and getHeight values in
        // getScrollY.
        mHeaderHeight = (int) getResources().getDimension(R.dimen.dp240);
        final View mapHeaderView = view.findViewById(R.id.hotel_detail_header_map);
        mapHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryActivity();
            }
        });
        final ImageView imageView = (ImageView) view.findViewById(R.id.hotel_detail_header_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryActivity();
            }
        });
        // Only one header is shown, and headerView records which one onScroll and hideHeader move.
        if (isFromGoogleMap) {
            headerView = mapHeaderView;
            mapHeaderView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        else {
            headerView = imageView;
            mapHeaderView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        // Fills the map header card from hotel, so a hotel argument is needed here.
        if (showHeaderImmediately){
            updateHeaderFromMapView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int extra) {
        final int scrollY = getScrollY(view);
        headerView.setTranslationY(-(int)(scrollY*0.7));
        toolbarAnimManager.changeToolbarAlpha(getNormalizeAlpha(scrollY));
            toolbarAnimManager.setToolbarTitle(scrollY > stripLimit / 1.5 ? hotel.getName() : "");
        if (scrollY < stripLimit)
            pagerSlidingTabStrip.setTranslationY(-scrollY);
        else
            pagerSlidingTabStrip.setTranslationY(-stripLimit);
    }

    /**
     * Passes the same hotel id and photo count that the gallery page receives.
     */
    public void openGalleryActivity() {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra("hotelLookId",  hotel.getHotelLookId());
        intent.putExtra("photoCount",  hotel.getPhotoCount());
        startActivity(intent);
    }

    /**
     * Only stores the drawable; updateHeader is what shows it.
     */
    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    /**
     * Has no effect before onCreateView, because view is still null.
     */
    public void updateHeader(){
        if (view != null){
            ImageView headerIV = (ImageView) view.findViewById(R.id.hotel_detail_header_iv);
            headerIV.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * Writes hotel fields into the header card. A score of 0 shows "No review". Any other score is
     * divided by 10, so 85 shows "8.5". Distance gets " km" appended, and the price is written as
     * "price currency".
     */
    public void updateHeaderFromMapView(){
        final TextView title =(TextView) view.findViewById(R.id.hotels_adapter_title);
        final ImageView icon =(ImageView) view.findViewById(R.id.hotels_adapter_icon);
        TextView distance =(TextView) view.findViewById(R.id.hotels_adapter_cite);
        TextView price =(TextView) view.findViewById(R.id.hotels_adapter_price);
        TextView tvScore =(TextView) view.findViewById(R.id.hotels_adapter_score);
        RatingBar ratingBar =(RatingBar) view.findViewById(R.id.hotels_adapter_ratingBar);
        TextView agentName =(TextView) view.findViewById(R.id.hotels_adapter_agent);
        String ratText;
        // Both branches set the same background; only the text differs.
        if (hotel.getScore() == 0) {
            tvScore.setBackgroundColor(mainColor);
            ratText = "No review";
        }
        else {
            tvScore.setBackgroundColor(mainColor);
            ratText = String.valueOf((double) hotel.getScore() / 10);
        }
        tvScore.setText(ratText);
        agentName.setText(hotel.getAgentName());
        distance.setText(String.valueOf(hotel.getDistance())+" km");
        ratingBar.setRating(hotel.getStars());
        title.setText(hotel.getName());
        price.setText(String.format("%s %s", String.valueOf(hotel.getPrice()), currency));
        String url = hotel.getIconUrl();
        // The icon is loaded only for a non-empty URL. Otherwise the icon keeps its layout
        // visibility.
        if (!url.isEmpty()) {
            icon.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(url).error(R.drawable.ic_signal_wifi_off_black_40dp).into(icon, new Callback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError() {
                    // When loading fails, Picasso shows the error drawable, and this centers it on
                    // a grey background.
                    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    icon.setBackgroundColor(Color.parseColor("#D3D3D3"));
                }
            });
        }
    }
}
