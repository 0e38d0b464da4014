/*
 * Lists bookable room offers for one hotel. Each row shows the agent, price and description, plus
 * breakfast and wifi markers, and tapping a row opens that offer's booking link in a browser. When
 * the adapter is built with isNoRooms, every row is instead a no-rooms view whose button asks the
 * listener to start a new search and close the hotel detail screen. getCount reports 1 for an
 * empty list so that this single no-rooms row still gets a slot.
 */
package com.evrotro.hotels.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotro.hotels.R;
import com.evrotro.hotels.Room;
import com.evrotro.hotels.interfaces.OnDetailHotelListener;

import java.util.ArrayList;

public class RoomsAdapter extends BaseAdapter {

    final static String TAG = "RoomsAdapter";

    Context context;
    int titleColor;
    ArrayList<Room> array;
    OnDetailHotelListener onDetailHotelListener;
    private String currency = "";
    /**
     * Fixed at construction. It chooses the layout for every row, whatever the size of the list.
     */
    boolean isNoRooms;

    static class ViewHolder {
        TextView agentName;
        TextView priceTv;
        TextView descTv;
        LinearLayout breakfastLl;
        LinearLayout wifiLl;
    }

    public RoomsAdapter(Context context, ArrayList<Room> array, int titleColor, String currency, boolean isNoRooms, OnDetailHotelListener onDetailHotelListener) {
        this.context = context;
        this.onDetailHotelListener = onDetailHotelListener;
        this.titleColor = titleColor;
        this.array = array;
        this.currency = currency;
        this.isNoRooms = isNoRooms;
    }

    /**
     * An empty URL does nothing. Otherwise the URL is parsed and sent as an ACTION_VIEW intent
     * through the stored Context.
     */
    private void openLink(String url) {
        if (!url.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, so getView is called once and can show the
        // no-rooms view.
        if (array.size() == 0) {
            return 1;
        } else {
            return array.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isNoRooms) {
            Log.d(TAG, "No rooms");

            // A fresh view is inflated here and any recycled view is ignored, so the button
            // listener is always set on a new view.
            convertView = li.inflate(R.layout.rooms_adapter_no_rooms, parent, false);
            Button btn = (Button) convertView.findViewById(R.id.rooms_adapter_no_rooms_search);
            btn.setTextColor(titleColor);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new search is started before the detail screen is closed.
                    onDetailHotelListener.startNewSearch();
                    onDetailHotelListener.closeHotelDetailFragment();
                }
            });


        } else {
            final ViewHolder holder = new ViewHolder();
            // A recycled row is reused. Every field below is set again on each bind, so no earlier
            // room's values remain.
            if (convertView == null)
                convertView = li.inflate(R.layout.rooms_adapter, parent, false);

            final Room room = array.get(position);

            // The listener is replaced on every bind, so a recycled row opens the room currently
            // bound to it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(room.getFullBookingUrl());
                }
            });

            holder.priceTv = (TextView) convertView.findViewById(R.id.rooms_adapter_price);
            holder.priceTv.setTextColor(titleColor);
            holder.agentName = (TextView) convertView.findViewById(R.id.rooms_adapter_agent_name);
            holder.descTv = (TextView) convertView.findViewById(R.id.rooms_adapter_desc);


            holder.breakfastLl = (LinearLayout) convertView.findViewById(R.id.rooms_adapter_breakfast);
            holder.wifiLl = (LinearLayout) convertView.findViewById(R.id.rooms_adapter_wifi);

            // Visibility is set in both branches because rows are recycled.
            if (room.getBreakfast()) holder.breakfastLl.setVisibility(View.VISIBLE);
            else holder.breakfastLl.setVisibility(View.GONE);

            if (room.getWifi()) holder.wifiLl.setVisibility(View.VISIBLE);
            else holder.wifiLl.setVisibility(View.GONE);

            holder.descTv.setText(room.getDescription());
            holder.agentName.setText(room.getAgentName());

            // A price of 0 is shown as a question mark: with currency EUR, 0 gives "? EUR" and 120
            // gives "120 EUR".
            String priceValue = room.getPrice() == 0 ? "?" : String.valueOf(room.getPrice());
            holder.priceTv.setText(String.format("%s %s", priceValue, currency));
        }

        return convertView;
    }
}
