/*
 * Builds a hotel filter screen with star, score, breakfast and wifi check boxes and a price range
 * bar, and narrows the host's hotel list when the apply button is pressed. The host context must
 * implement both the action listener and the DB listener. These supply the full hotel list,
 * receive the filtered list, then refresh fragments and open the list. applyFilters keeps hotels
 * in the price bounds, then those in any checked score band, then those with any checked star
 * count; a step is skipped when none of its boxes is checked. The bounds come from the range bar
 * that addRangeBar creates once the view exists.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotro.hotels.ColorsManager;
import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.DbActivity;
import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.views.RangeSeekBar;

import java.util.ArrayList;

public class FilterFragment extends Fragment implements CheckBox.OnCheckedChangeListener{
	private static final String TAG = "FilterFragment";
	
	protected View fragmentView;
	/**
	 * These are inclusive price bounds used by applyFilters. A value of 0 means unset, and
	 * addRangeBar replaces it with the bar's limit.
	 */
	int maxPriceFilter, minPriceFilter;

	/**
	 * Static, so it is shared by every instance; each new instance clears it. It is true only
	 * after applyFilters has stored a result.
	 */
	public static boolean isFilterApplied;
	
	CheckBox stars0, stars1, stars2, stars3, stars4, stars5,
		wifiCheckBox, breakfastCheckBox, rating0, rating6, rating7, rating8, rating9;

	FragmentHelperActivity.OnActionListener onActionListener;
    DbActivity.OnDbListener onDbListener;
	TextView fromPriceBar , toPriceBar;
	RangeSeekBar priceBar;

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
		// Fails at attach time when the host lacks either interface, since the apply flow calls
		// both.
		try {
			onActionListener = (FragmentHelperActivity.OnActionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement onActionListener");
		}

        try {
            onDbListener = (DbActivity.OnDbListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onDbListener");
        }
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared here, so a new instance starts with no applied filter even if an earlier
		// instance left the shared flag true.
		isFilterApplied = false;
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A hidden filter fragment leaves the menu untouched. A visible one replaces every item
		// with the filter menu.
		if (!isHidden()){
			menu.clear();	
	        inflater.inflate(R.menu.hotel_filter, menu);
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// If a view from an earlier onCreateView is still attached to a parent, it is detached
		// before a new one is inflated to replace it.
		if (fragmentView != null) {
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			if (parent != null)
				parent.removeView(fragmentView);
		}
		
		fragmentView = inflater.inflate(R.layout.hotel_filter, container, false);	
			
        rating0 = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_0);
        // Each box's listener is this fragment, whose onCheckedChanged does nothing. Filtering
        // happens only when the apply button is pressed.
        rating0.setOnCheckedChangeListener(this);
        
        rating6 = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_6);
        rating6.setOnCheckedChangeListener(this);
        rating7 = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_7);
        rating7.setOnCheckedChangeListener(this);
        rating8 = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_8);
        rating8.setOnCheckedChangeListener(this);
        rating9 = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_9);
        rating9.setOnCheckedChangeListener(this);
		
        stars0 = (CheckBox) fragmentView.findViewById(R.id.hotel_check_0);
        stars0.setOnCheckedChangeListener(this);
        stars1 = (CheckBox) fragmentView.findViewById(R.id.hotel_check_1);
        stars1.setOnCheckedChangeListener(this);
        stars2 = (CheckBox) fragmentView.findViewById(R.id.hotel_check_2);
        stars2.setOnCheckedChangeListener(this);
        stars3 = (CheckBox) fragmentView.findViewById(R.id.hotel_check_3);
        stars3.setOnCheckedChangeListener(this);
        stars4 = (CheckBox) fragmentView.findViewById(R.id.hotel_check_4);
        stars4.setOnCheckedChangeListener(this);
        stars5 = (CheckBox) fragmentView.findViewById(R.id.hotel_check_5);
        
        // The breakfast and wifi boxes get no listener; only setEnabledBreakfastAndWifi acts on
        // them.
        breakfastCheckBox = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_breakfast);
        wifiCheckBox = (CheckBox) fragmentView.findViewById(R.id.hotel_filter_wifi);
		
        
        stars5.setOnCheckedChangeListener(this);
        fromPriceBar = (TextView)fragmentView.findViewById(R.id.hotel_filter_price_start);
        toPriceBar = (TextView)fragmentView.findViewById(R.id.hotel_filter_price_end);

		Button bt = (Button)fragmentView.findViewById(R.id.hotel_filter_apply);
		ColorsManager colorsManager = new ColorsManager(getActivity());
		// MULTIPLY tints the button's existing background orange instead of replacing the
		// drawable.
		bt.getBackground().setColorFilter(colorsManager.getColor(R.color.Orange), PorterDuff.Mode.MULTIPLY);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				applyFilters();
			}
		});
        return fragmentView;
	}	
		
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Selecting the item with this id resets the filters and consumes the event; any other
        // item goes to the default handling.
        if (item.getItemId() == R.id.hotel_filter_0){
        	resetFilter();
        	return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Unchecks every star and score box and clears the flag, but does not touch the host's
	 * filtered list or the breakfast and wifi boxes. Once a range bar exists, both thumbs, bounds
	 * and labels go back to the bar's limits.
	 */
	public void resetFilter(){
        isFilterApplied = false;

		stars0.setChecked(false);
    	stars1.setChecked(false);
    	stars2.setChecked(false);
    	stars3.setChecked(false);
    	stars4.setChecked(false);
    	stars5.setChecked(false);

        rating0.setChecked(false);
        rating6.setChecked(false);
        rating7.setChecked(false);
        rating8.setChecked(false);
        rating9.setChecked(false);

        if (priceBar != null){
            priceBar.setSelectedMinValue(priceBar.getAbsoluteMinValue());
            priceBar.setSelectedMaxValue(priceBar.getAbsoluteMaxValue());
            minPriceFilter = priceBar.getAbsoluteMinValue().intValue();
            maxPriceFilter = priceBar.getAbsoluteMaxValue().intValue();
            fromPriceBar.setText(String.format("%d", priceBar.getAbsoluteMinValue()));
            toPriceBar.setText(String.format("%d", priceBar.getAbsoluteMaxValue()));
        }
	}

    /**
     * True when at least one star box is checked. applyFilters treats no checked box as no star
     * restriction.
     */
    private boolean isStarsChecked(){
        return stars0.isChecked() || stars1.isChecked()
                || stars2.isChecked() || stars3.isChecked()
                || stars4.isChecked() || stars5.isChecked();
    }

    /**
     * True when at least one score box is checked; no checked box means no score restriction.
     */
    private boolean isRatingChecked(){
        return rating0.isChecked() || rating6.isChecked()
                || rating7.isChecked() || rating8.isChecked()
                || rating9.isChecked();
    }

    private void applyFilters(){

        // The previous result is dropped and the flag cleared before the new result is built.
        onDbListener.setFilteredData(new ArrayList<Hotel>());
        isFilterApplied = false;

        // Filtering works on a copy, so neither the loop nor the clear below changes the host's
        // own list.
        ArrayList<Hotel> tempHotels = new ArrayList<>(onDbListener.getData());
        Log.d(TAG, "hotels.size() = " + tempHotels.size());

        ArrayList<Hotel> priceHotels = new ArrayList<>();

        for (int i = 0; i < tempHotels.size(); i++) {
            Hotel hotel = tempHotels.get(i);
            // Both bounds are inclusive: with bounds 50 and 120, a hotel priced 120 stays and one
            // priced 121 is dropped. If no range bar was ever added, both bounds are 0 and only
            // hotels priced 0 pass.
            if (this.minPriceFilter <= hotel.getPrice() && this.maxPriceFilter >=  hotel.getPrice()){
                priceHotels.add(hotel);
            }
        }
        tempHotels.clear();

        ArrayList<Hotel> ratingHotels = new ArrayList<>();
        if (isRatingChecked()){
            for (int i = 0; i < priceHotels.size(); i++) {
                Hotel hotel = priceHotels.get(i);
                // Each box covers a band of ten: 60–69, 70–79, 80–89 and 90–99, plus exactly 0 for
                // the first box. A score of 85 passes only when the 8 box is checked. Whenever any
                // score box is checked, scores from 1 to 59 and scores of 100 or more are dropped.
                if ((rating6.isChecked() && hotel.getScore() >= 60 && hotel.getScore() < 70) ||
                        (rating7.isChecked() && hotel.getScore() >= 70 && hotel.getScore() < 80) ||
                        (rating8.isChecked() && hotel.getScore() >= 80 && hotel.getScore() < 90) ||
                        (rating9.isChecked() && hotel.getScore() >= 90 && hotel.getScore() < 100) ||
                        (rating0.isChecked() && hotel.getScore() == 0)){
                    ratingHotels.add(hotel);
                }
            }
        } else {
            // With no score box checked, the price result passes through as the same list.
            ratingHotels = priceHotels;
        }

        ArrayList<Hotel> starsHotels = new ArrayList<>();
        if (isStarsChecked()){
            for (int i = 0; i < ratingHotels.size(); i++) {
                Hotel hotel = ratingHotels.get(i);
                Log.d(TAG, "hotel.getStars() = " + hotel.getStars());

                // A hotel passes when its star count equals a checked box's number. With boxes 3
                // and 5 checked, 3-star and 5-star hotels stay and a 4-star hotel is dropped.
                if ((stars0.isChecked() && hotel.getStars() == 0)
                        || (stars1.isChecked() && hotel.getStars() == 1)
                        || (stars2.isChecked() && hotel.getStars() == 2)
                        || (stars3.isChecked() && hotel.getStars() == 3)) {
                    starsHotels.add(hotel);
                } else
                if (stars4.isChecked() && hotel.getStars() == 4) {
                    starsHotels.add(hotel);
                } else
                if (stars5.isChecked() && hotel.getStars() == 5) {
                    starsHotels.add(hotel);
                }
            }

            // From here, ratingHotels holds the final result whichever steps ran.
            ratingHotels = starsHotels;
        }

        Log.d(TAG, "starsFiltered.size() = " + ratingHotels.size());

        onDbListener.setFilteredData(ratingHotels);

        Log.d(TAG, "tempHotels.size() = " + onDbListener.getOriginalData().size());
        // The flag is set only after the host holds the new list. Fragments are then refreshed and
        // the list opened, in that order.
        isFilterApplied = true;
        onActionListener.refreshAllPossibleFragments();
        onActionListener.openList();
    }

	/**
	 * Zero marks both bounds as unset, so the next addRangeBar adopts its new limits.
	 */
	public void resetPrices(){
		this.maxPriceFilter = 0;
		this.minPriceFilter = 0;
	}

	
	/**
	 * fragmentView must already exist. This replaces any earlier bar in the container with a new
	 * one spanning minPrice to maxPrice. Saved bounds are kept when they fit and clamped
	 * otherwise: saved bounds 0 and 300 with limits 40 and 250 become 40 and 250.
	 */
	public void addRangeBar(int minPrice, int maxPrice) {

		priceBar = new RangeSeekBar<>(minPrice, maxPrice, getActivity());
		// Moving a thumb updates the bounds and labels at once, but nothing is filtered until
		// apply is pressed.
		priceBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				Log.d(TAG, "onRangeSeekBarValuesChanged");
				FilterFragment.this.minPriceFilter = minValue;
				FilterFragment.this.maxPriceFilter = maxValue;
				fromPriceBar.setText(String.format("%d", minValue));
				toPriceBar.setText(String.format("%d", maxValue));
			}
		});
		
		LinearLayout ll = (LinearLayout)fragmentView.findViewById(R.id.hotel_filter_bar_container);
		ll.removeAllViews();
		ll.addView(priceBar);


		if (minPriceFilter == 0 || minPriceFilter < minPrice){
			minPriceFilter = minPrice;
		}
		priceBar.setSelectedMinValue(minPriceFilter);
		fromPriceBar.setText(String.valueOf(minPriceFilter));

		if (maxPriceFilter == 0 || maxPriceFilter > maxPrice){
			maxPriceFilter = maxPrice;
		}
		priceBar.setSelectedMaxValue(maxPriceFilter);
		toPriceBar.setText(String.valueOf(maxPriceFilter));
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

	}

    public void setEnabledBreakfastAndWifi(boolean value){
        // Does nothing before onCreateView, since both boxes are still null until then.
        if (wifiCheckBox != null && breakfastCheckBox != null) {
            wifiCheckBox.setEnabled(value);
            breakfastCheckBox.setEnabled(value);
        }
    }

}
