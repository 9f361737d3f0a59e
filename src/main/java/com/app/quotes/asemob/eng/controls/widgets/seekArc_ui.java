/*
 * Inflates a layout holding a SeekArc and sets its starting progress and change listener at
 * construction. ignoreInterceptTouchFor passes a ScrollView on to the arc's setIgnoreTouchFor.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.quotes.asemob.eng.R;

public class seekArc_ui extends LinearLayout {

    SeekArc arc;

    public seekArc_ui(Context context , int start , SeekArc.OnSeekArcChangeListener delegate) {
        super(context);
        inflate(getContext(), R.layout.arcseek_ui, this);

        arc = findViewById(R.id.seeker);
        arc.setProgress(start);
        arc.setmProgressShow(false);
        arc.setOnSeekArcChangeListener(delegate);

        arc.setTouchInSide(false);
    }
    public void ignoreInterceptTouchFor(ScrollView v) {
        arc.setIgnoreTouchFor(v);
    }


}
