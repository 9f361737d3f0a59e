package com.app.quotes.asemob.eng.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * A font by its path: in the assets when it starts with fonts, else a file. Loaded fonts are
 * kept by path; a font that can't be read draws as the default one.
 */
public class customTypeface {

    private static final HashMap<String, Typeface> loaded = new HashMap<>();
    private final String path;

    public customTypeface(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Typeface getTypeface(Context context) {
        Typeface typeface = loaded.get(path);
        if (typeface == null) {
            try {
                typeface = path.startsWith("fonts") ? Typeface.createFromAsset(context.getAssets(), path)
                        : Typeface.createFromFile(path);
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
            loaded.put(path, typeface);
        }
        return typeface;
    }
}
