package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.view.View;

/**
 * Takes the colour of the tapped pixel of the working area. TODO(job 7 remove colours): skeleton only.
 */
public class ColorPickerTool extends View {

    public interface OnColorPicked {
        void colorPicked(int color);
    }

    public ColorPickerTool(Context context) {
        super(context);
    }

    public void enable(OnColorPicked listener) {
        // TODO(job 7 remove colours)
    }

    public void disable() {
        setVisibility(GONE); // TODO(job 7 remove colours)
    }
}
