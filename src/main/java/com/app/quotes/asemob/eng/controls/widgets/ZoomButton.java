/*
 * Shows three buttons in the order zoom out, reset and zoom in, and turns their taps into calls on
 * the OnZoomEvent listener given to setZoomListener. addButton binds each button to a direction,
 * which its click handler maps to zoomToggle or zoomReset. As a ZoomWidget.OnZoomChangeListener it
 * rewrites the reset button's text with each new zoom level as a whole percentage.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.ZoomWidget;

/**
 * Zoom out, reset (showing the zoom level) and zoom in buttons of the top bar.
 */
public class ZoomButton extends LinearLayout implements ZoomWidget.OnZoomChangeListener {

    public interface OnZoomEvent {
        void zoomToggle(boolean in);

        void zoomReset();
    }

    private OnZoomEvent listener;
    private final Button reset;

    public ZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(-1).setText(R.string.zoom_out);
        reset = addButton(0);
        addButton(1).setText(R.string.zoom_in);
        // Shows the level for zoom 1, which is 100, before any change arrives.
        zoomChanged(1f);
    }

    /** direction: 1 zooms in, -1 out, 0 resets. */
    private Button addButton(final int direction) {
        Button button = new Button(new ContextThemeWrapper(getContext(), R.style.SmallWordButton), null, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (direction == 0) {
                    listener.zoomReset();
                } else {
                    listener.zoomToggle(direction > 0);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setZoomListener(OnZoomEvent listener) {
        this.listener = listener;
    }

    @Override
    public void zoomChanged(float zoom) {
        // The factor is passed as a rounded percentage, e.g. zoom 0.75 gives 75 and zoom 2.5 gives
        // 250.
        reset.setText(getContext().getString(R.string.zoom_level, Math.round(zoom * 100)));
    }
}
