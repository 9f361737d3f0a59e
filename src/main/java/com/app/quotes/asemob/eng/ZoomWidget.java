package com.app.quotes.asemob.eng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Zooms and pans its child, the working area. TODO(job 12 zoom): skeleton only.
 */
public class ZoomWidget extends FrameLayout {

    public interface OnZoomChangeListener {
        void zoomChanged(float zoom);
    }

    public ZoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild(View child) {
        // TODO(job 12 zoom)
    }

    public void setNotifyOnChange(OnZoomChangeListener listener) {
        // TODO(job 12 zoom)
    }

    public void addListener(OnZoomChangeListener listener) {
        // TODO(job 12 zoom)
    }

    public void toggleZoom(boolean in) {
        // TODO(job 12 zoom)
    }

    public void resetZoom(boolean animate) {
        // TODO(job 12 zoom)
    }

    public void setZoomLevel(float zoom) {
        // TODO(job 12 zoom)
    }

    public float getZoom() {
        return 1f; // TODO(job 12 zoom)
    }
}
