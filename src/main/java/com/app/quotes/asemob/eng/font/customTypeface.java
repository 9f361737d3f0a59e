package com.app.quotes.asemob.eng.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font by its path: in the assets when it starts with fonts, else a file. TODO(job 3 fonts): skeleton only.
 */
public class customTypeface {

    private final String path;

    public customTypeface(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Typeface getTypeface(Context context) {
        return Typeface.DEFAULT; // TODO(job 3 fonts)
    }
}
