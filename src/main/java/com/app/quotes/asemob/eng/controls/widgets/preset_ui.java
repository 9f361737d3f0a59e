package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

/**
 * A thumbnail button of a preset, sticker or style. TODO(job 13 presets): skeleton only.
 */
public class preset_ui extends LinearLayout {

    public preset_ui(Context context) {
        super(context);
    }

    public void setContent(Bitmap thumb, OnClickListener listener) {
        setOnClickListener(listener); // TODO(job 13 presets)
    }
}
