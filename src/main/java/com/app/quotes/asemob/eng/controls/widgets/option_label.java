/*
 * Shows one white 12 sp line, which setValue rebuilds from the stored title, the value and a unit
 * picked by valueType, or from the title alone when showValue is false.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A panel label: "title: value" with the value's unit, or the title alone when showValue is false.
 */
public class option_label extends LinearLayout {

    /**
     * These are valueType codes: degrees add a degree sign and percent adds a percent sign. Plain
     * and any other code add no unit.
     */
    public static final int VALUE_PLAIN = 0;
    public static final int VALUE_DEGREES = 1;
    public static final int VALUE_PERCENT = 2;

    private final TextView text;
    private final boolean showValue;
    private final int valueType;
    private String title;

    public option_label(Context context, String title, boolean showValue, int value, int valueType) {
        super(context);
        this.title = title;
        this.showValue = showValue;
        this.valueType = valueType;
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(text);
        // Fills in the text at once so the label is never blank.
        setValue(value);
    }

    /** Takes effect with the next setValue. */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(int value) {
        // E.g. title "Angle", value 45 and VALUE_DEGREES give "Angle: 45°".
        String unit = valueType == VALUE_DEGREES ? "\u00b0" : valueType == VALUE_PERCENT ? "%" : "";
        text.setText(showValue ? title + ": " + value + unit : title);
    }
}
