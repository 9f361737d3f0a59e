package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;

/**
 * Picks a colour. TODO(job 8 panels): skeleton only.
 */
public class colorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public colorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
    }
}
