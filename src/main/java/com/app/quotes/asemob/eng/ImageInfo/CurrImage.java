package com.app.quotes.asemob.eng.ImageInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.app.quotes.asemob.eng.GradientMaker;

/**
 * The background: a solid colour, a gradient, a photo or transparent, with its size.
 * TODO(job 9 background): skeleton only.
 */
public class CurrImage {

    public static final int TYPE_COLOR = 1;
    public static final int TYPE_GRADIENT = 2;
    public static final int TYPE_PHOTO = 4;

    public interface OnChangeListener {
        void typeChanged(int newType);
    }

    public boolean forcedDims = false;
    public boolean shouldUnloadBitmap = false;
    private int type = TYPE_COLOR;
    private int width, height, color;
    private GradientMaker.GradientFill gradient = new GradientMaker.GradientFill(1, Color.LTGRAY, Color.DKGRAY);
    private ImageSource imageSource = new ImageSource();

    public CurrImage(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public void setChangeListener(OnChangeListener listener) {
        // TODO(job 9 background)
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getActualWidth() {
        return width; // TODO(job 9 background)
    }

    public int getActualHeight() {
        return height; // TODO(job 9 background)
    }

    public int getCurrColor() {
        return color;
    }

    public GradientMaker.GradientFill getCurrGradient() {
        return gradient;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /** The photo as cropped, rotated and flipped; null unless the type is a photo. */
    public Bitmap getBitmap() {
        return null; // TODO(job 9 background)
    }

    public RectF getBitmapPortion() {
        return getBitmapPortion(false);
    }

    public RectF getBitmapPortion(boolean inPercent) {
        return null; // TODO(job 9 background)
    }

    public int getRotation() {
        return 0; // TODO(job 9 background)
    }

    public boolean isCircular() {
        return false; // TODO(job 9 background)
    }

    public boolean isFlipH() {
        return false; // TODO(job 9 background)
    }

    public boolean isFlipV() {
        return false; // TODO(job 9 background)
    }

    public void setCircular(boolean circular) {
        // TODO(job 9 background)
    }

    public void setFlipH(boolean flipH) {
        // TODO(job 9 background)
    }

    public void setFlipV(boolean flipV) {
        // TODO(job 9 background)
    }

    public void setAsBitmap(Context context, String path, RectF portion, int rotation) {
        // TODO(job 9 background)
    }

    public void updateBitmapPortion(RectF portion, int rotation, Context context) {
        // TODO(job 9 background)
    }

    public void setForcedDims(int width, int height, boolean forced, Context context) {
        // TODO(job 9 background)
    }

    public void rotate90() {
        // TODO(job 9 background)
    }

    public void setAsColor(int color) {
        // TODO(job 9 background)
    }

    public void setAsGradient(GradientMaker.GradientFill gradient) {
        // TODO(job 9 background)
    }

    public void setOptions(String photoPath, int color, GradientMaker.GradientFill gradient, int type, int width, int height, int rotation) {
        // TODO(job 9 background)
    }

    public void setOptions(ImageSource source, int color, GradientMaker.GradientFill gradient, int type, int width, int height,
                           int actualWidth, int actualHeight, boolean forcedDims, int rotation, RectF portion,
                           boolean circular, boolean flipH, boolean flipV) {
        // TODO(job 9 background)
    }

    public void setFillOptionsNoUpdate(int startColor, int endColor, GradientMaker.GradientFill gradient) {
        // TODO(job 9 background)
    }
}
