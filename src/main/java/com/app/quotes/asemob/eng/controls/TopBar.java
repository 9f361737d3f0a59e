/*
 * LinearLayout whose children come from the top_bar layout, inflated into itself by both
 * constructors, so creating it in code or from XML gives the same content.
 */
package com.app.quotes.asemob.eng.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.R;

public class TopBar extends LinearLayout {

    void init(){
        inflate(getContext(), R.layout.top_bar,this);
    }

    public TopBar(Context context) {
        super(context);
        init();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
