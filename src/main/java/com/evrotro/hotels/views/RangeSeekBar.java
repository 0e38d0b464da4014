/*
 * Draws a horizontal slider with two thumbs and turns touches into a selected part of a numeric
 * range. The selection is kept as two fractions, normalizedMin and normalizedMax, which normalize,
 * toX and toNormalized convert from values and to and from pixels, while toValue turns them back
 * into the bounds' own number type for the listener. onTouchEvent picks a thumb on ACTION_DOWN,
 * moves it on DOWN and MOVE, and clears it on UP or CANCEL, and onDraw colours the pressed thumb.
 * Every write keeps normalizedMin no greater than normalizedMax.
 */
package com.evrotro.hotels.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evrotro.hotels.ColorsManager;
import com.evrotro.hotels.R;

/**
 * A bar over the range absoluteMin..absoluteMax with two thumbs, the selected minimum and maximum.
 * Dragging a thumb moves it inside the range, never past the other one, and tells the listener
 * the new values.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * pressedThumb holds one of these; NO_THUMB between gestures makes MOVE events change nothing
     * and draws both thumbs in the bar colour.
     */
    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private final T absoluteMin, absoluteMax;
    /**
     * The selected values as parts of the range, 0..1.
     */
    private double normalizedMin = 0, normalizedMax = 1;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels, from 12dp; it also sets the inset at each end of the track, the
     * view's height (3 radii) and its width when the parent leaves it open (16 radii).
     */
    private final float radius;
    private final int barColor, pressedColor;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        ColorsManager colorsManager = new ColorsManager(context);
        barColor = colorsManager.getColor(R.color.RoyalBlue);
        pressedColor = colorsManager.getColor(R.color.Orange);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getAbsoluteMinValue() {
        return absoluteMin;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    /**
     * Clamped into the range and then capped at the current maximum, so a minimum above the
     * maximum puts both thumbs on one spot; setting a value does not call the listener.
     */
    public void setSelectedMinValue(T value) {
        normalizedMin = Math.min(normalize(value), normalizedMax);
        invalidate();
    }

    /**
     * A maximum below the selected minimum lands on the minimum, the mirror of
     * setSelectedMinValue.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value), normalizedMin);
        invalidate();
    }

    private double normalize(T value) {
        double span = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        // With bounds 10 and 50, value 20 gives (20-10)/40 = 0.25; values outside the bounds clamp
        // to 0 or 1, and equal bounds give 0 instead of dividing by zero.
        return span == 0 ? 0 : clamp((value.doubleValue() - absoluteMin.doubleValue()) / span);
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }

    /**
     * A value of the range in the type of its bounds.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // The class of absoluteMin picks the result type, and integer types are rounded: with
        // bounds 0..5 a fraction of 0.3 gives 1.5, reported as Integer 2. Any type not listed
        // comes back as a Double.
        double value = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMin instanceof Float) {
            return (T) Float.valueOf((float) value);
        }
        return (T) Double.valueOf(value);
    }

    private float toX(double normalized) {
        // Fractions map onto the track between one radius in from each edge, so a thumb at 0 or 1
        // stays wholly inside the view; at width 300 and radius 30, 0.5 gives 30 + 0.5 * 240 =
        // 150.
        return (float) (radius + normalized * (getWidth() - 2 * radius));
    }

    private double toNormalized(float x) {
        float width = getWidth() - 2 * radius;
        // The inverse of toX, clamped so a touch beyond either end pins the thumb there; a view no
        // wider than two radii maps every touch to 0.
        return width <= 0 ? 0 : clamp((x - radius) / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent offers unless it is unspecified, and asks for a height of
        // three radii whatever the height spec says.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (radius * 16) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (radius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        // The grey full track is drawn first, the selected part over it, then the thumbs, so each
        // thumb covers the end of its line.
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(barColor);
        canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, paint);
        paint.setColor(pressedThumb == MIN_THUMB ? pressedColor : barColor);
        canvas.drawCircle(toX(normalizedMin), y, radius, paint);
        paint.setColor(pressedThumb == MAX_THUMB ? pressedColor : barColor);
        canvas.drawCircle(toX(normalizedMax), y, radius, paint);
    }

    /**
     * A touch takes the nearer thumb and drags it until it is let go. Of two thumbs on one spot it
     * takes the one on the side touched, and at the range's end the one that can move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double value = toNormalized(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                double toMin = Math.abs(value - normalizedMin), toMax = Math.abs(value - normalizedMax);
                // Equal distances mean both thumbs share a spot: a touch left of it takes MIN and
                // one right of it MAX, and with both at 1 MIN is taken because MAX cannot go
                // further right. Both at 0.5 and a touch at 0.4 pick MIN.
                pressedThumb = toMin < toMax || (toMin == toMax && (value < normalizedMin || normalizedMin == 1)) ? MIN_THUMB : MAX_THUMB;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag over once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb goes to where the bar was touched.
            case MotionEvent.ACTION_MOVE:
                // Each thumb stops at the other, which keeps normalizedMin no greater than
                // normalizedMax.
                if (pressedThumb == MIN_THUMB) {
                    normalizedMin = Math.min(value, normalizedMax);
                } else if (pressedThumb == MAX_THUMB) {
                    normalizedMax = Math.max(value, normalizedMin);
                }
                // The listener hears on every DOWN and MOVE, even when the values did not change,
                // and never after release.
                if (listener != null && pressedThumb != NO_THUMB) {
                    listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                break;
        }
        invalidate();
        // Returning true claims the whole gesture, so the MOVE and UP events that follow keep
        // coming to this view.
        return true;
    }
}
