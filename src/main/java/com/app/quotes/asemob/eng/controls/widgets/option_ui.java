package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An option button: icon and word, sending its action code. TODO(job 1 start): skeleton only.
 */
public class option_ui extends LinearLayout {

    public int actionDo = 0;

    public option_ui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionEvent(OnClickListener listener) {
        setOnClickListener(listener); // TODO(job 1 start)
    }
}
