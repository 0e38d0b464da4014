/*
 * A ListView that, after drawing its rows, paints an optional bitmap drawable over them on the
 * same canvas. The drawable is set from outside and drawn within its own bounds.
 */
package com.evrotro.hotels.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class HotelListView extends ListView{
	static final String TAG = "HotelListView";
	
	private BitmapDrawable bitmapDrawable;
	
	public HotelListView(Context context) {
		super(context);
	}

	public HotelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Drawing after super.dispatchDraw puts the bitmap on top of the child rows.
		if (bitmapDrawable != null){
			bitmapDrawable.draw(canvas);
		}
	}

	public BitmapDrawable getBitmapDrawable() {
		return bitmapDrawable;
	}

	/**
	 * Установка фона ListView
	 */
	public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
		this.bitmapDrawable = bitmapDrawable;
	}

}
