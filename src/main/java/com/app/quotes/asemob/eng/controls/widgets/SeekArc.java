package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A circular seek bar for angles. TODO(job 8 panels): skeleton only.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // TODO(job 8 panels)
    }

    public void setmProgressShow(boolean show) {
        // TODO(job 8 panels)
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        // TODO(job 8 panels)
    }

    public void setTouchInSide(boolean touchInside) {
        // TODO(job 8 panels)
    }

    public void setIgnoreTouchFor(ScrollView scrollView) {
        // TODO(job 8 panels)
    }
}
