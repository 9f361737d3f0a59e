/*
 * Builds a vertical, centred button from three custom attributes: an icon, a caption in white 11
 * sp text and an integer action code kept in actionDo. actionDo is public, so the handler given to
 * setActionEvent can read it from the tapped view.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.R;

/**
 * An option button: an icon above a word, sending the action code of its optionAction attribute.
 */
public class option_ui extends LinearLayout {

    public int actionDo = 0;

    public option_ui(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.option_ui);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(attributes.getDrawable(R.styleable.option_ui_optionIcon));
        TextView word = new TextView(context);
        word.setText(attributes.getString(R.styleable.option_ui_optionText));
        // The code is 0 when the attribute is absent, the same as the field's starting value.
        actionDo = attributes.getInt(R.styleable.option_ui_optionAction, 0);
        // The array is recycled after its last read and must not be used past this point.
        attributes.recycle();
        word.setTextColor(Color.WHITE);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(icon);
        addView(word);
    }

    public void setActionEvent(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
