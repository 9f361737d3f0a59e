package com.app.quotes.asemob.eng.Image;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.app.quotes.asemob.eng.ImageInfo.CurrImage;

/**
 * Draws the background with its adjustments. TODO(job 9 background): skeleton only.
 */
public class BackgroundImageHolder extends View {

    private CurrImage usedImage;

    public BackgroundImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsedImage(CurrImage image) {
        usedImage = image;
        invalidate();
    }

    public int getBrightness() {
        return 0; // TODO(job 9 background)
    }

    public int getContrast() {
        return 0; // TODO(job 9 background)
    }

    public int getSaturation() {
        return 0; // TODO(job 9 background)
    }

    public int getHue() {
        return 0; // TODO(job 9 background)
    }

    public void setEffectsNoUpdate(int brightness, int contrast, int saturation, int hue) {
        // TODO(job 9 background)
    }

    public void setRenderMode(boolean set, float ratio) {
        // TODO(job 16 export)
    }

    /** A colour that reads well over the background, for new texts. */
    public int getContrastColor() {
        return Color.BLACK; // TODO(job 9 background)
    }

    public boolean contrastColorIsDark() {
        return true; // TODO(job 9 background)
    }

    public boolean hasTransparency() {
        return false; // TODO(job 9 background)
    }
}
