/*
 * Header widget that puts a title into the section_name text view of its inflated layout. The
 * title comes from the constructor argument, or, when the view is inflated from XML, from the
 * first attribute of the section_title styleable.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.R;

public class section_title extends LinearLayout {


    public section_title(Context context, String title) {
        super(context);
        init(title);
    }

    public section_title(Context context, AttributeSet attrs) {
        super(context, attrs);
        String title = "";

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.section_title);
            // Index 0 is the first attribute declared in the styleable. getString returns null
            // when that attribute is not set, and TextView shows null as empty text.
            title = attributes.getString(0);
            // The TypedArray is released here, so it must not be read after this line.
            attributes.recycle();
        }

        init(title);
    }

    void init(String title) {
        inflate(getContext(), R.layout.section_title_ui, this);

        TextView name = findViewById(R.id.section_name);
        name.setText(title);
    }


}
