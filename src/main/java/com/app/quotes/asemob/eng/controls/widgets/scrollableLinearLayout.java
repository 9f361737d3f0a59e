/*
 * Horizontal scroll view whose inflated content holds a LinearLayout, addHere. Callers append
 * children to that inner layout through add, passing their own layout params.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.R;

public class scrollableLinearLayout extends HorizontalScrollView {

    LinearLayout addHere;
    public scrollableLinearLayout(Context context) {
        super(context);
        init();
    }


    public scrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so views built in code and views inflated from XML get the same
     * inner layout.
     */
    void init()
    {
        inflate(getContext() , R.layout.linear_scrollview , this);

        addHere = findViewById(R.id.addHere);
    }

    public void add(View v , LinearLayout.LayoutParams params)
    {
        addHere.addView(v , params);
    }
}
