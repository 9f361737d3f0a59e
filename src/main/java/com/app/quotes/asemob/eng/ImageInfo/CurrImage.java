package com.app.quotes.asemob.eng.ImageInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.app.quotes.asemob.eng.GradientMaker;
import com.app.quotes.asemob.eng.Image.CropInfo;

/**
 * The background: a solid colour (transparent = alpha 0), a gradient or a photo, with its size.
 * width/height are the logical size, whose aspect the working area takes; actual width/height
 * are the wanted pixel size, meaningful while forcedDims is set. A photo's portion is in percent
 * of the source picture.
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
    private int width, height, actualWidth, actualHeight, color;
    private GradientMaker.GradientFill gradient = new GradientMaker.GradientFill(1, Color.LTGRAY, Color.DKGRAY);
    private ImageSource imageSource = new ImageSource();
    private RectF portion = new RectF(0, 0, 100, 100);
    private int rotation = 0;
    private boolean circular, flipH, flipV;
    private OnChangeListener listener;
    private Context context;
    private Bitmap bitmap;

    public CurrImage(int width, int height, int color) {
        this.width = actualWidth = width;
        this.height = actualHeight = height;
        this.color = color;
    }

    public void setChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** The context the photo is decoded with, until a caller hands another one. */
    public void setContext(Context context) {
        this.context = context;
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
        return actualWidth;
    }

    public int getActualHeight() {
        return actualHeight;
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
        if (type != TYPE_PHOTO) {
            return null;
        }
        if (bitmap == null && context != null) {
            Bitmap source = imageSource.getBitmap(context);
            if (source != null) {
                bitmap = CropInfo.applyCrop(source, portion, rotation, circular, flipH, flipV);
            }
        }
        return bitmap;
    }

    public RectF getBitmapPortion() {
        return getBitmapPortion(false);
    }

    /** The portion in percent of the source; copy gives a new RectF that the caller may change. */
    public RectF getBitmapPortion(boolean copy) {
        return copy ? new RectF(portion) : portion;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isCircular() {
        return circular;
    }

    public boolean isFlipH() {
        return flipH;
    }

    public boolean isFlipV() {
        return flipV;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        bitmap = null;
    }

    public void setFlipH(boolean flipH) {
        this.flipH = flipH;
        bitmap = null;
    }

    public void setFlipV(boolean flipV) {
        this.flipV = flipV;
        bitmap = null;
    }

    /** Photo from a local file; its size becomes the cropped picture's unless forced. */
    public void setAsBitmap(Context context, String path, RectF portion, int rotation) {
        imageSource = new ImageSource(path);
        setType(TYPE_PHOTO);
        updateBitmapPortion(portion, rotation, context);
    }

    public void updateBitmapPortion(RectF portion, int rotation, Context context) {
        this.context = context;
        this.portion = portion == null ? new RectF(0, 0, 100, 100) : new RectF(portion);
        this.rotation = rotation;
        bitmap = null;
        Bitmap b = getBitmap();
        if (b != null && !forcedDims) {
            width = actualWidth = b.getWidth();
            height = actualHeight = b.getHeight();
        }
    }

    /**
     * forced: the picture is exactly width x height (logical and actual). Not forced: only the
     * aspect (logical size) is taken.
     */
    public void setForcedDims(int width, int height, boolean forced, Context context) {
        this.context = context;
        this.width = width;
        this.height = height;
        if (forced) {
            actualWidth = width;
            actualHeight = height;
        }
        forcedDims = forced;
    }

    /** A photo turns by 90 degrees; every background swaps its width and height. */
    public void rotate90() {
        if (type == TYPE_PHOTO) {
            rotation = (rotation + 90) % 360;
            bitmap = null;
        }
        int w = width;
        width = height;
        height = w;
        w = actualWidth;
        actualWidth = actualHeight;
        actualHeight = w;
    }

    public void setAsColor(int color) {
        this.color = color;
        setType(TYPE_COLOR);
    }

    public void setAsGradient(GradientMaker.GradientFill gradient) {
        this.gradient = gradient;
        setType(TYPE_GRADIENT);
    }

    /** The older saved form: a photo by its path, no crop. */
    public void setOptions(String photoPath, int color, GradientMaker.GradientFill gradient, int type, int width, int height, int rotation) {
        setOptions(photoPath == null ? new ImageSource() : new ImageSource(photoPath), color, gradient, type,
                width, height, width, height, false, rotation, null, false, false, false);
    }

    public void setOptions(ImageSource source, int color, GradientMaker.GradientFill gradient, int type, int width, int height,
                           int actualWidth, int actualHeight, boolean forcedDims, int rotation, RectF portion,
                           boolean circular, boolean flipH, boolean flipV) {
        imageSource = source;
        this.color = color;
        this.gradient = gradient;
        this.width = width;
        this.height = height;
        this.actualWidth = actualWidth;
        this.actualHeight = actualHeight;
        this.forcedDims = forcedDims;
        this.rotation = rotation;
        this.portion = portion == null ? new RectF(0, 0, 100, 100) : new RectF(portion);
        this.circular = circular;
        this.flipH = flipH;
        this.flipV = flipV;
        bitmap = null;
        setType(type);
    }

    /** The gradient panel's value: a gradient of startColor to endColor of the given type. */
    public void setFillOptionsNoUpdate(int startColor, int endColor, GradientMaker.GradientFill gradient) {
        setAsGradient(new GradientMaker.GradientFill(gradient.getType(), startColor, endColor));
    }

    private void setType(int newType) {
        if (newType != TYPE_PHOTO) {
            bitmap = null;
        }
        if (newType != type) {
            type = newType;
            if (listener != null) {
                listener.typeChanged(newType);
            }
        }
    }
}
