package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A panel label: title and value. TODO(job 8 panels): skeleton only.
 */
public class option_label extends LinearLayout {

    public static final int VALUE_PLAIN = 0;
    public static final int VALUE_DEGREES = 1;
    public static final int VALUE_PERCENT = 2;

    public option_label(Context context, String title, boolean showValue, int value, int valueType) {
        super(context);
    }

    public void setValue(int value) {
        // TODO(job 8 panels)
    }
}
