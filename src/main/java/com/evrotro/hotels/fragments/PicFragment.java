/*
 * Loads the URL from the arguments into a fitted ImageView through Picasso and shows an offline
 * icon if the load fails.
 */
package com.evrotro.hotels.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrotro.hotels.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture at the argument "pic_url" at full size.
 */
public class PicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(getActivity())
                .load(getArguments().getString("pic_url"))
                .error(R.drawable.ic_signal_wifi_off_black_40dp)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // The offline icon stays small in the middle.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
        return imageView;
    }
}
