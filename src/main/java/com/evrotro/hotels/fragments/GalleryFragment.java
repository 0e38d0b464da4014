/*
 * Shows a hotel's photos in a grid beneath a blank header and opens a full gallery screen when a
 * cell is tapped. The fragment arguments carry the photo count and hotel id. The count is raised
 * to at least 12 and to a multiple of 3 before the grid adapter loads that many cells for the
 * hotel. When arguments are present, scroll events are forwarded to any listener set through
 * setOnMyScrollListener.
 */
package com.evrotro.hotels.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrotro.hotels.R;
import com.evrotro.hotels.activities.GalleryActivity;
import com.evrotro.hotels.adapters.GridAdapter;
import com.evrotro.hotels.views.HeaderGridView;
import com.evrotro.hotels.views.OnMyScrollListener;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener {
	static final String TAG = "GalleryFragment";
	

	GridAdapter gridAdapter;

	OnMyScrollListener onMyScrollListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View fragmentView = inflater.inflate(R.layout.gallery, container, false);

		//header height
		int headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics())
                + (int)(getContext().getResources().getDimension(R.dimen.dp200));

		HeaderGridView mGrid = (HeaderGridView) fragmentView.findViewById(R.id.gallery_grid);
		// header view
		View headerView = inflater.inflate(R.layout.view_header_placeholder, mGrid, false);
		FrameLayout headerHolder = (FrameLayout) headerView.findViewById(R.id.view_header_placeholder_fl);
		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerHolder.getLayoutParams();
        // The blank placeholder is sized to 40dp plus the dp200 dimension in pixels, so the first
        // photo row begins below that space.
        headerParams.height = headerHeight;
		headerHolder.setLayoutParams(headerParams);

		mGrid.addHeaderView(headerView);
		
		gridAdapter = new GridAdapter(getActivity());
		mGrid.setAdapter(gridAdapter);
		
		if (this.getArguments() != null){
			int photoCount = this.getArguments().getInt("photoCount");
			
			//at least 12 items, rounded up to a multiple of 3
			int calculate = 12;
			if (photoCount > 12){
				calculate = photoCount;
			}
			// For example, 13 photos give a remainder of 1 and become 15, 14 give 2 and become 15,
			// and 7 photos stay at the minimum of 12.
			if (calculate%3 == 1){
				calculate = calculate + 2;
			}
			if (calculate%3 == 2){
				calculate = calculate + 1;
			}
			
			final long hotelLookId = this.getArguments().getLong("hotelLookId");
			gridAdapter.refreshGrid(hotelLookId, calculate);
			
			// Scroll forwarding and tap handling are set up only when arguments exist.
			mGrid.setOnScrollListener(this);
			
			final int finalPhotoCount = calculate;
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent = new Intent(getActivity(), GalleryActivity.class);
					intent.putExtra("hotelLookId", hotelLookId);
					intent.putExtra("photoCount", finalPhotoCount);
					// The grid position includes the header's cells. Subtracting 3 makes the index
					// passed on count from the first photo cell.
					intent.putExtra("selectedPosition", position - 3);
					startActivity(intent);
					
				}
			});
		}
		
		return fragmentView;
		
	}
	
	public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener){
		this.onMyScrollListener = onMyScrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (onMyScrollListener != null){
			// The fifth argument is always 0 from here.
			onMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
		}
	}
}
