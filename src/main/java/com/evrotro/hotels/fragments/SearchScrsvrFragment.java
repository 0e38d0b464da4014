/*
 * A progress screen for a search. showProgress starts a CountDownTimer that adds an equal step to
 * the bar each second and makes the bar indeterminate when the time runs out; restoreProgressBar
 * undoes that and hides the bar. isCanceled is shared by every timer started here. The host
 * activity must implement OnActionListener, which onAttach checks and onPause calls.
 */
package com.evrotro.hotels.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.FragmentHelperActivity;

/**
 * Screen shown while a search runs. A progress bar fills over a given time, then spins until
 * restoreProgressBar.
 */
public class SearchScrsvrFragment extends Fragment {

    static final String TAG = "SearchScrsvrFragment";

    private ProgressBar progressBar;

    private FragmentHelperActivity.OnActionListener onActionListener;

    /**
     * Only setCanceled changes it; showProgress leaves it as it is.
     */
    private boolean isCanceled;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActionListener = (FragmentHelperActivity.OnActionListener) context;

        } catch (ClassCastException e) {
            // Rethrown with the context's name, so a host without the interface fails at attach
            // rather than at the first callback.
            throw new ClassCastException(context.toString() + " must implement OnActionListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            // Removes every menu item while this screen is shown, and only when the activity has a
            // support action bar.
            menu.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.hotel_search_srcsvr, container, false);

        // Stays null until onCreateView runs, which is why the methods below check it.
        progressBar = v.findViewById(R.id.hotel_search_pb);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always asks the activity to close it, with false.
        onActionListener.closeSearchScrsvrFragment(false);
    }

    /**
     * Read on every tick. Once true, any running or later timer stops at its next tick until this
     * is set back to false.
     */
    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void showProgress(int time) {

        if (progressBar != null) {
            // Reset to 0 and shown on every call, so a second search starts from an empty bar.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        // time is in milliseconds and must be at least 1000, or the division below divides by
        // zero. For example, 5000 gives 5 seconds and a step of 20, and 3000 gives a step of 33.
        int secondCount = time/ 1000;
        final int step = 100/ secondCount;


        // Counts down time in one-second ticks; onTick and onFinish run on the thread that created
        // the timer, here the one calling showProgress.
        CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {

            // Each timer has its own total, so overlapping calls each count from 0 but write to
            // the same bar.
            int total = 0;

            public void onTick(long millisUntilFinished) {
                if (isCanceled) {
                    // The current tick still adds its step. A cancelled timer never reaches
                    // onFinish, so the bar is not switched to indeterminate.
                    cancel();
                }
                total += step;
                if (progressBar != null)
                    progressBar.setProgress(total);
            }

            public void onFinish() {
                if (progressBar != null) {
                    // Stays indeterminate until restoreProgressBar resets and hides it.
                    progressBar.setIndeterminate(true);
                }
            }
        };
        countDownTimer.start();
    }

    public void restoreProgressBar() {
        if (progressBar != null) {
            // Indeterminate is turned off first, so the next showProgress shows steps again.
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }
}
