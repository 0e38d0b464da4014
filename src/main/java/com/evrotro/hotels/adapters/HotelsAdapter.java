/*
 * Binds hotels to list rows showing the name, distance, stars, score, agent, price and a
 * Picasso-loaded icon. Tapping a row's icon first hides the switcher, action bar and list header
 * through the listener. It then hides the real row, takes a bitmap snapshot of it, and hands that
 * snapshot to HotelListView, which animates it from the row's position up to the top of the list.
 * onHotelClick is sent as soon as the animation starts. Data comes in through the constructor or
 * either refreshListView overload; each overload replaces the list and notifies the list view.
 */
package com.evrotro.hotels.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evrotro.hotels.Hotel;
import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.FragmentHelperActivity;
import com.evrotro.hotels.views.HotelListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class HotelsAdapter extends BaseAdapter {

    final static String TAG = "HotelsAdapter";

    Context context;
    /**
     * Rows are read from this list by position. refreshListView replaces the whole list.
     */
    private ArrayList<Hotel> array;
    private HotelListView hotelListView;
    private FragmentHelperActivity.OnActionListener onActionListener;
    private int titleColor;
    private String currency = "";
    /**
     * This rect is the bounds of the cell in the listview coordinates.
     */
    private Rect cellCurrentBounds;

    static class ViewHolder {
        TextView title;
        TextView distanceTv;
        TextView priceTv;
        TextView scoreTv;
        TextView agentName;
        ImageView icon;
        RatingBar ratingBar;
    }

    public HotelsAdapter(Context context, ArrayList<Hotel> array, int titleColor, FragmentHelperActivity.OnActionListener onActionListener, HotelListView hotelListView) {
        this.context = context;
        this.titleColor = titleColor;
        this.array = array;
        this.onActionListener = onActionListener;
        this.hotelListView = hotelListView;
    }


    private ArrayList<Hotel> addAds(ArrayList<Hotel> array) {
        int adCount = (array.size() + (array.size() / 8)) / 8; // Сколько будет объявлений
        int newArraySize = array.size() + adCount; // Новый размер массива
        ArrayList<Hotel> newArray = new ArrayList<>(newArraySize);

        int step = 0;
        for (int i = 0; i < newArraySize; i++) {
            // Добавить null если кратно 8 и есть места
            if (i != 0 && i % 8 == 0 && adCount != 0) {
                newArray.add(null);
                step++;
                adCount--;
                continue;
            }

            newArray.add(array.get(i - step));
        }

        return newArray;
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

    /**
     * Snapshots the row and places the snapshot at the row's current spot in the list, storing
     * that rectangle in cellCurrentBounds for the animator. For example, a row at left 0 and top
     * 300, sized 720 by 200, gets bounds from (0, 300) to (720, 500).
     */
    private BitmapDrawable getAndAddHoverView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        int top = v.getTop();
        int left = v.getLeft();

        Log.d(TAG, "w = " + w);
        Log.d(TAG, "h = " + h);
        Log.d(TAG, "t = " + top);
        Log.d(TAG, "l = " + left);

        Bitmap b = getBitmapFromView(v);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), b);

        cellCurrentBounds = new Rect(left, top, left + w, top + h);
        drawable.setBounds(cellCurrentBounds);

        return drawable;
    }


    /**
     * Returns a bitmap showing a screenshot of the view passed in.
     */
    private Bitmap getBitmapFromView(View v) {
        // Bitmap.createBitmap throws if the width or height is zero, so the view must already be
        // laid out.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);  // Draws the view to the Canvas

        return bm;

    }

    /**
     * Removes the snapshot overlay and redraws the list. It runs after the slide has finished.
     */
    private void hideDrawable() {
        if (hotelListView != null) {
            hotelListView.setBitmapDrawable(null);
            hotelListView.invalidate();
        }
    }

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        final LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Hotel item = array.get(position);


        // The holder is refilled with findViewById on every call and is never attached to the
        // view.
        final ViewHolder holder = new ViewHolder();
        // A recycled LinearLayout or FrameLayout is not reused and a fresh row is inflated
        // instead. Any other recycled view is reused.
        if (cv == null || cv instanceof LinearLayout || cv instanceof FrameLayout) {
            cv = li.inflate(R.layout.hotels_adapter_var2, parent, false);
        }

        holder.title = (TextView) cv.findViewById(R.id.hotels_adapter_title);

        holder.icon = (ImageView) cv.findViewById(R.id.hotels_adapter_icon);

        holder.distanceTv = (TextView) cv.findViewById(R.id.hotels_adapter_cite);
        holder.priceTv = (TextView) cv.findViewById(R.id.hotels_adapter_price);
        holder.scoreTv = (TextView) cv.findViewById(R.id.hotels_adapter_score);
        holder.ratingBar = (RatingBar) cv.findViewById(R.id.hotels_adapter_ratingBar);
        holder.agentName = (TextView) cv.findViewById(R.id.hotels_adapter_agent);

        // Captured so the click handler works on the row view that this call returned.
        final View cellView = cv;
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cellView != null) {
                    onActionListener.hideSwitcher();
                    onActionListener.hideActionBar();
                    onActionListener.hideListHeader();

                    // Slide a snapshot of the cell to the top of the list
                    cellView.setVisibility(View.INVISIBLE);
                    final BitmapDrawable hoverCell = getAndAddHoverView(cellView);
                    ValueAnimator valueAnimator = new ValueAnimator();
                    // The animation moves the top edge from the row's current top down to 0.
                    valueAnimator.setObjectValues(cellCurrentBounds.top, 0);
                    valueAnimator.setDuration(FragmentHelperActivity.ANIMATION_DURATION);
                    // The height is fixed before the animation starts, so each frame moves the
                    // rectangle without resizing it. With a height of 200, a frame value of 150
                    // gives a rectangle from 150 to 350.
                    final int height = cellCurrentBounds.height();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            cellCurrentBounds.top = (int) animation.getAnimatedValue();
                            cellCurrentBounds.bottom = cellCurrentBounds.top + height;
                            hoverCell.setBounds(cellCurrentBounds);
                            hotelListView.setBitmapDrawable(hoverCell);
                            hotelListView.invalidate();


                            // The final frame lands exactly on 0. One second later the overlay is
                            // cleared and the real row is shown again.
                            if (cellCurrentBounds.top == 0) {
                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideDrawable();
                                        cellView.setVisibility(View.VISIBLE);

                                    }
                                }, 1000);

                            }
                        }
                    });
                    valueAnimator.start();
                    // This call comes right after the animation starts, not after it ends.
                    onActionListener.onHotelClick(item, false);

                } else {
                    Log.e(TAG, "View is NULL");
                }
            }
        });

        // Both branches colour the score with titleColor. A score of 0 shows the no-reviews text
        // instead of a number; any other score is divided by ten, so 87 shows as 8.7.
        if (item.getScore() == 0) {
            holder.scoreTv.setBackgroundColor(titleColor);
            holder.scoreTv.setText(context.getResources().getString(R.string.no_reviews));
        } else {
            holder.scoreTv.setBackgroundColor(titleColor);
            double score = (double) item.getScore() / 10;
            holder.scoreTv.setText(String.valueOf(score));
        }


        String agentName = item.getAgentName();
        // An empty agent name hides that line. Otherwise the line is set visible again, because a
        // recycled row may have hidden it.
        if (agentName.isEmpty()) {
            holder.agentName.setVisibility(View.GONE);
        } else {
            holder.agentName.setVisibility(View.VISIBLE);
            holder.agentName.setText(agentName);
        }


        holder.distanceTv.setText(String.format("%s km", String.valueOf(item.getDistance())));
        holder.ratingBar.setRating(item.getStars());
        holder.title.setText(item.getName());
        holder.priceTv.setText(String.format("%s %s", String.valueOf(item.getPrice()), currency));


        String url = item.getIconUrl();
        // Both outcomes set the scale type and background explicitly, so a recycled row does not
        // keep the previous row's settings. A loaded photo is cropped to fill the view, while the
        // error icon is centred.
        if (!url.isEmpty()) {
            Picasso.with(context)
                    .load(url)
                    .error(R.drawable.ic_signal_wifi_off_black_40dp)
                    .into(holder.icon, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.icon.setBackgroundColor(Color.parseColor("#D3D3D3"));
                        }

                        @Override
                        public void onError() {
                            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            holder.icon.setBackgroundColor(Color.parseColor("#D3D3D3"));
                        }
                    });

        } else {
            // With no URL, the error icon is shown directly, on a different fixed background from
            // the one used after a failed load.
            holder.icon.setImageResource(R.drawable.ic_signal_wifi_off_black_40dp);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.icon.setBackgroundColor(Color.parseColor("#808080"));
        }

        return cv;
    }

    public void refreshListView(ArrayList<Hotel> newArray) {
        // The adapter keeps the caller's list object itself, not a copy.
        this.array = newArray;

        notifyDataSetChanged();
    }

    public void refreshListView(Hotel[] newArray) {
        // Copies the array into a new list that can be changed.
        this.array = new ArrayList<>(Arrays.asList(newArray));

        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call show the new currency; nothing is refreshed here.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }


}
