package com.app.quotes.asemob.eng.effects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Vignette drawn over the whole picture. TODO(job 9 background): skeleton only.
 */
public class vignette_fg extends View {

    private int vignetteColor = Color.BLACK;
    private int vignetteAlpha = 170;

    public vignette_fg(Context context) {
        super(context);
    }

    public int getVignetteColor() {
        return vignetteColor;
    }

    public void setVignetteColor(int color) {
        vignetteColor = color;
        invalidate();
    }

    public int getVignetteColorAlpha() {
        return vignetteAlpha;
    }

    public void setVignetteAlpha(int alpha) {
        vignetteAlpha = alpha;
        invalidate();
    }
}
