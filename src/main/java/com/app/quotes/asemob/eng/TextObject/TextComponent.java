package com.app.quotes.asemob.eng.TextObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.controls.functions.spansIntervals;
import com.app.quotes.asemob.eng.textContainer;

/**
 * One text of the picture. TODO(job 2 texts): skeleton only.
 */
public class TextComponent extends View implements textContainer.ObjectComponent {

    public String reference = "";
    public int textWidth = 0;
    public int textHeight = 0;
    private String text = "";
    private spansIntervals fonts = new spansIntervals();

    public TextComponent(Context context) {
        super(context);
    }

    public String returnText() {
        return text;
    }

    /** notify: whether the layers and the selection listener are told. */
    public void setText(String value, boolean notify) {
        text = value; // TODO(job 2 texts)
    }

    /** Wrap width in pixels. */
    public void setMax(int maxWidth) {
        // TODO(job 2 texts)
    }

    /** A Gravity value. */
    public void setTextAlign(int gravity) {
        // TODO(job 2 texts)
    }

    public int getTextSize() {
        return 0; // TODO(job 8 panels)
    }

    public void setTextSize(int size) {
        // TODO(job 8 panels)
    }

    public int getTextColor() {
        return 0; // TODO(job 8 panels)
    }

    public void setTextColor(int color) {
        // TODO(job 8 panels)
    }

    public spansIntervals getFonts() {
        return fonts;
    }

    public void setTextFont(spansIntervals intervals) {
        fonts = intervals; // TODO(job 3 fonts)
    }

    public void setNewTextureSrc(ImageSource source, int rotation, RectF portion, boolean flipHor, boolean flipVer) {
        // TODO(job 8 texture)
    }

    /** Percent of the texture's own size, as uniformScale.textureSize gives it. */
    public int getTextureSize() {
        return 100; // TODO(job 8 texture)
    }

    public void setTextureSize(int size) {
        // TODO(job 8 texture)
    }

    public Bundle saveToBundle() {
        return new Bundle(); // TODO(job 2 texts)
    }

    /**
     * withTextAndGeometry false applies only the look (a text style), keeping text, place and
     * reference.
     */
    public void applyBundle(Bundle bundle, boolean withTextAndGeometry, boolean redraw) {
        // TODO(job 2 texts)
    }

    public static Bitmap renderPreview(Bundle bundle, Context context, int size) {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // TODO(job 5 styles)
    }

    @Override
    public String getReference() {
        return reference;
    }

    @Override
    public void clearListeners() {
        // TODO(job 8 panels)
    }

    @Override
    public boolean isHiddenObject() {
        return false; // TODO(job 11 layers)
    }

    @Override
    public void setHiddenObject(boolean hidden) {
        // TODO(job 11 layers)
    }

    @Override
    public boolean isLockedObject() {
        return false; // TODO(job 11 layers)
    }

    @Override
    public void setLockedObject(boolean locked) {
        // TODO(job 11 layers)
    }

    @Override
    public float[] getPerspective() {
        return null; // TODO(job 7 perspective)
    }

    @Override
    public void setPerspective(float[] corners) {
        // TODO(job 7 perspective)
    }
}
