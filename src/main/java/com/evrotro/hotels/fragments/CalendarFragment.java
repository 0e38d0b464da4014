/*
 * Wraps a Caldroid calendar fragment so that it sits under the support action bar and adjusts the
 * options menu. It asks for an options menu in onCreate and clears that menu while the action bar
 * title equals the calendar string. In onCreateView it stretches the calendar view to fill its
 * parent, pads the view's top by the action bar's height, and gives it an empty click listener.
 */
package com.evrotro.hotels.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrotro.hotels.R;
import com.roomorama.caldroid.CaldroidFragment;

public class CalendarFragment extends CaldroidFragment {
    static final String TAG = "CalendarFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call the host never invokes onCreateOptionsMenu below.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Null checks come before equals. Items are cleared only while the calendar title is
        // shown; otherwise the menu other fragments built is left as it is.
        if (actionBar != null && actionBar.getTitle()!= null
                && actionBar.getTitle().equals(getString(R.string.calendar))){
            menu.clear();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d("Menu", "Calendar onPrepareOptionsMenu");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View calendarView = super.onCreateView(inflater, container, savedInstanceState);
        if (calendarView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The top padding equals the bar's height, so the calendar content starts that far
                // down. If the bar has not been laid out yet, getHeight gives 0 and no padding is
                // added.
                calendarView.setPadding(0, actionBar.getHeight(), 0, 0);
            }
            calendarView.setLayoutParams(layoutParams);
            // Setting a listener makes the view clickable, so touches on it are consumed here
            // rather than passed to views behind it.
            calendarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        return calendarView;
    }
}
