/*
 * Zooms and pans a single child view by setting its scale and translation, either from calls (zoom
 * step, set level, reset) or from a two-finger gesture. Every change ends in notifyChange, which
 * reports the clamped zoom first to the one notifyOnChange listener and then to each added
 * listener. setChild must be called before any zoom or reset, because apply and resetZoom use the
 * child directly.
 */
package com.app.quotes.asemob.eng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Zooms its child, the working area, by scaling it around its centre (0.25 to 8 times), and pans
 * it by translation. Two fingers pinch and move it.
 */
public class ZoomWidget extends FrameLayout {

    public interface OnZoomChangeListener {
        void zoomChanged(float zoom);
    }

    private View child;
    private float zoom = 1f, panX, panY;
    private final ArrayList<OnZoomChangeListener> listeners = new ArrayList<>();
    private OnZoomChangeListener notifyOnChange;
    /** Last distance between two fingers (0: no pinch yet) and their last middle point. */
    private float lastDistance, lastX, lastY;

    public ZoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild(View child) {
        this.child = child;
    }

    public void setNotifyOnChange(OnZoomChangeListener listener) {
        notifyOnChange = listener;
    }

    public void addListener(OnZoomChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Steps by a factor of 1.25: from 1 it goes to 1.25 when zooming in and 0.8 when zooming out.
     * setZoomLevel then clamps the result.
     */
    public void toggleZoom(boolean in) {
        setZoomLevel(in ? zoom * 1.25f : zoom / 1.25f);
    }

    public void resetZoom(boolean animate) {
        zoom = 1f;
        panX = panY = 0;
        if (animate) {
            // The animation runs to the values the fields already hold. Listeners therefore hear
            // zoom 1 at once, before the animation has finished.
            child.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setListener(null);
            notifyChange();
        } else {
            apply();
        }
    }

    public void setZoomLevel(float zoom) {
        // Clamps to 0.25..8. For example, 10 becomes 8 and 0.1 becomes 0.25.
        this.zoom = Math.max(0.25f, Math.min(8f, zoom));
        apply();
    }

    private void apply() {
        // Cancels a running reset animation so that it cannot overwrite the values set below.
        child.animate().cancel();
        child.setScaleX(zoom);
        child.setScaleY(zoom);
        child.setTranslationX(panX);
        child.setTranslationY(panY);
        notifyChange();
    }

    private void notifyChange() {
        if (notifyOnChange != null) {
            notifyOnChange.zoomChanged(zoom);
        }
        for (OnZoomChangeListener listener : listeners) {
            listener.zoomChanged(zoom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture away from the children as soon as a second finger is down.
        // Single-finger touches still reach the child.
        return event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // Forgets the pinch, so the next two-finger event only sets a baseline and causes no
            // jump.
            lastDistance = 0;
            return true;
        }
        float x = (event.getX(0) + event.getX(1)) / 2, y = (event.getY(0) + event.getY(1)) / 2;
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        // Acts only once a baseline exists. It pans by how far the midpoint moved and scales by
        // the ratio of the finger distances: 300 px after 200 px multiplies the zoom by 1.5.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastDistance > 0) {
            panX += x - lastX;
            panY += y - lastY;
            setZoomLevel(zoom * distance / lastDistance);
        }
        // Drops the baseline when a finger lifts, because the distance between the remaining
        // pointers would not match it.
        lastDistance = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : distance;
        lastX = x;
        lastY = y;
        return true;
    }
}
