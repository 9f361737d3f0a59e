/*
 * Holds one ImageView, 64 dp square, that shows a thumbnail scaled to fit whole and centred.
 * setContent puts in the picture and the tap action.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A thumbnail button of a preset, sticker or style: the picture fitted into 64 dp.
 */
public class preset_ui extends LinearLayout {

    private final ImageView thumbView;

    public preset_ui(Context context) {
        super(context);
        // E.g. at density 2.0 the square is 128 px, and the cast drops any fraction.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbView, new LayoutParams(size, size));
    }

    public void setContent(Bitmap thumb, OnClickListener listener) {
        thumbView.setImageBitmap(thumb);
        setOnClickListener(listener);
    }
}
