/*
 * Shows city search results as rows with the city name as the title. The subtitle is the city's
 * country, or the city's counter value when the country is empty. setNewData swaps the list the
 * adapter reads from.
 */
package com.evrotro.hotels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotro.hotels.City;
import com.evrotro.hotels.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    Context context;
    /**
     * getCount and getView read this list by position.
     */
    ArrayList<City> array;
    final static String TAG = "SearchAdapter";


    static class ViewHolder {
        TextView titleTv;
        TextView subtitleTv;
    }

    public SearchAdapter(Context context, ArrayList<City> array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        final LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder = new ViewHolder();
        // A recycled row is reused, but both TextViews are looked up again on every call.
        if (cv == null) {
            cv = li.inflate(R.layout.search_adapter, parent, false);
        }

        holder.titleTv = (TextView) cv.findViewById(R.id.search_adapter_title);
        holder.subtitleTv = (TextView) cv.findViewById(R.id.search_adapter_subtitle);


        final City city = array.get(position);

        holder.titleTv.setText(city.getName());

        // An empty country makes the subtitle show the counter as text, so a counter of 12 shows
        // as "12".
        if (city.getCountry().isEmpty()) {
            holder.subtitleTv.setText(String.valueOf(city.getCounter()));
        } else {
            holder.subtitleTv.setText(city.getCountry());
        }

        return cv;
    }

    /**
     * Only the list reference is replaced and no notify is sent. Rows reflect the new list once
     * the adapter is notified or the list view is redrawn.
     */
    public void setNewData(ArrayList<City> cities) {
        this.array = cities;
    }

}
