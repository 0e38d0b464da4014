/*
 * Feeds a grid with one hotel's photos, loaded through Picasso. The grid shows photoCount cells,
 * and each cell's image address is built from hotelLookId and that cell's position. Both values
 * start at zero, so the grid stays empty until refreshGrid is called.
 */
package com.evrotro.hotels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrotro.hotels.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GridAdapter extends BaseAdapter {

    Context context;
    /**
     * Hotel id placed in every photo address.
     */
    long hotelLookId;
    int photoCount;

    static class ViewHolder {
        ImageView iv;
    }

    public GridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return photoCount;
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
    public View getView(final int position, View cv, ViewGroup parent) {
        final LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder = new ViewHolder();

        if (cv == null) cv = li.inflate(R.layout.grid, parent, false);

        holder.iv = (ImageView) cv.findViewById(R.id.grid_iv);

        Picasso.with(context)
                .load("https://photo.hotellook.com/image_v2/crop/h" + hotelLookId + "_" +
                        position + "/250/250.auto")
                .placeholder(R.color.White)
                .error(R.drawable.ic_signal_wifi_off_black_40dp)
                .into(holder.iv, new Callback() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onError() {
                        // On a failed load, the error icon is centred unscaled over a solid
                        // background.
                        holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.iv.setBackgroundColor(Color.parseColor("#D3D3D3"));
                    }
                });

        return cv;
    }

    /**
     * Sets the id and count together and then notifies, so the cell count and the cell addresses
     * refer to the same hotel.
     */
    public void refreshGrid(long hotelLookId, int count) {
        this.hotelLookId = hotelLookId;
        this.photoCount = count;
        notifyDataSetChanged();
    }

}
