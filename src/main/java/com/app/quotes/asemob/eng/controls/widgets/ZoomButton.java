package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.ZoomWidget;

/**
 * Zoom in, out and reset buttons of the top bar. TODO(job 12 zoom): skeleton only.
 */
public class ZoomButton extends LinearLayout implements ZoomWidget.OnZoomChangeListener {

    public interface OnZoomEvent {
        void zoomToggle(boolean in);

        void zoomReset();
    }

    public ZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomListener(OnZoomEvent listener) {
        // TODO(job 12 zoom)
    }

    @Override
    public void zoomChanged(float zoom) {
        // TODO(job 12 zoom)
    }
}
