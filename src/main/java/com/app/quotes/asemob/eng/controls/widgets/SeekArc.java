/*
 * Draws a ring with a sweep and a thumb for the current angle, and turns touches into angles. Both
 * setProgress and touches go through update, which clamps the value to 0..360, redraws and reports
 * to the listener. A flag tells touch changes apart from set ones. A touch gesture also sends
 * start and stop calls around those reports. The touch angle is measured from the view centre,
 * while the ring's radius comes from the padded size.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.quotes.asemob.eng.appDefault;

/**
 * A circular seek bar for angles, 0..360 clockwise from the top: a touch sets the angle of the
 * touched point around the centre.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int progress = 0;
    /**
     * showProgress draws the number in the centre. touchInside false turns on the dead zone
     * described at setTouchInSide.
     */
    private boolean showProgress = true, touchInside = true;
    private OnSeekArcChangeListener listener;
    private ScrollView ignoreFor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(4 * dp);
        paint.setTextSize(16 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    public void setmProgressShow(boolean show) {
        showProgress = show;
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /** false: touches near the centre (inside half the radius) are ignored. */
    public void setTouchInSide(boolean touchInside) {
        this.touchInside = touchInside;
    }

    /** That scroll view is asked not to take the touches while the arc is dragged. */
    public void setIgnoreTouchFor(ScrollView scrollView) {
        ignoreFor = scrollView;
    }

    private void update(int value, boolean fromUser) {
        // Out-of-range values are pinned: 400 becomes 360, and -5 becomes 0.
        progress = Math.max(0, Math.min(360, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float radius() {
        // Half the smaller padded side, so the ring fits inside a non-square view.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only the down event is checked. Returning false gives up the whole gesture, so no
            // start, move or stop call follows.
            if (!touchInside && Math.hypot(dx, dy) < radius() / 2) {
                return false;
            }
            if (ignoreFor != null) {
                ignoreFor.requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // atan2(dx, -dy) measures clockwise from straight up. Above the centre gives 0, right
            // 90, below 180 and left -90, which adding 360 and taking modulo turns into 270. An
            // angle of 359.6 rounds to 360.
            update((int) Math.round((Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360), true);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is pulled in by 8 dp so the 8 dp thumb circle stays inside the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius() - 8 * dp;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(appDefault.blueHighlightColor);
        // Canvas angles start at three o'clock, so starting at -90 puts the sweep's start at the
        // top, matching the touch angle.
        canvas.drawArc(oval, -90, progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        double a = Math.toRadians(progress);
        // Places the thumb using sin and cos in the same clockwise-from-top sense, so progress 90
        // puts it at the right of the ring.
        canvas.drawCircle(cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), 8 * dp, paint);
        if (showProgress) {
            paint.setColor(Color.WHITE);
            // drawText takes the baseline, so the number is lowered 6 dp to sit near the vertical
            // centre.
            canvas.drawText(String.valueOf(progress), cx, cy + 6 * dp, paint);
        }
    }
}
