/*
 * Draws and drives a horizontal slider over whole values. Every value change, whether from touch
 * or from code, goes through update. update clamps the value to min..max, ignores repeats,
 * repaints and notifies the listener with the fromUser flag. Touch maps an x position on the inset
 * track to a value, and drawing maps the value back to an x position using the same track bounds.
 */
package com.app.quotes.asemob.eng.controls.SeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.quotes.asemob.eng.appDefault;

/**
 * A seek bar over whole values from min to max: a track and a thumb, dragged by touch. Values are
 * clamped into the range; a change is reported to the listener, with fromUser true for touches
 * and setProgressAsIfTheUserHadDoneSo.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        /**
         * Default methods let listeners implement only onProgressChanged.
         */
        default void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        default void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    private int min = 0, max = 100, progress = 0;
    private OnProgressChangeListener listener;
    private boolean bubble = true, buttonStops = false, dragging = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3 * dp);
        paint.setTextSize(10 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getMin() {
        return min;
    }

    /** A max below the new min is raised to it; the progress is clamped into the range. */
    public void setMin(int min) {
        this.min = min;
        // Keeps min <= max. Setting min to 150 while max is 100 raises max to 150, and the
        // progress is then pulled up to 150.
        max = Math.max(max, min);
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // Mirror of setMin: a max below min lowers min to it before the progress is clamped.
        min = Math.min(min, max);
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        update(value, false);
    }

    /** As a touch would: fromUser true, and onStopTrackingTouch too when setNotifyButtonAsStopTrack(true). */
    public void setProgressAsIfTheUserHadDoneSo(int value) {
        // The stop callback fires only when the value actually changed, because update returns
        // false when the clamped value equals the current one.
        if (update(value, true) && buttonStops && listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /** When enabled, the value is drawn above the thumb while it is dragged. */
    public void setBubbleEnabled(boolean enabled) {
        bubble = enabled;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setNotifyButtonAsStopTrack(boolean state) {
        buttonStops = state;
    }

    private boolean update(int value, boolean fromUser) {
        // Clamps first, so 120 with max 100 becomes 100. If that equals the current progress,
        // nothing is repainted or reported.
        value = Math.max(min, Math.min(max, value));
        if (value == progress) {
            return false;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
        return true;
    }

    private float trackStart() {
        // The track is inset 8 dp from each padded edge, leaving room for the thumb circle at both
        // ends.
        return getPaddingLeft() + 8 * dp;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - 8 * dp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = true;
            // Stops a scrolling parent from taking over horizontal drags of the thumb.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Fraction along the track; max(1, ...) keeps a narrow view from dividing by zero.
            // Touches past the ends give fractions outside 0..1, which update clamps. Example: min
            // 0, max 100, track from 100 to 300 px and a touch at 250 give f = 0.75 and value 75.
            float f = (event.getX() - trackStart()) / Math.max(1, trackEnd() - trackStart());
            update(min + Math.round(f * (max - min)), true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            invalidate();
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = trackStart(), end = trackEnd(), y = getHeight() / 2f;
        // When min equals max the thumb stays at the track start instead of dividing by zero.
        float x = start + (end - start) * (max == min ? 0 : (progress - min) / (float) (max - min));
        paint.setColor(Color.GRAY);
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(appDefault.blueHighlightColor);
        canvas.drawLine(start, y, x, y, paint);
        // The thumb grows from a 6 dp to an 8 dp radius while it is being dragged.
        canvas.drawCircle(x, y, (dragging ? 8 : 6) * dp, paint);
        if (bubble && dragging) {
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(progress), x, y - 9 * dp, paint);
        }
    }
}
