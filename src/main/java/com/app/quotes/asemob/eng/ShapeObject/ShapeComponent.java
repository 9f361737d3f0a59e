package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.textContainer;

import java.util.ArrayList;

/**
 * One picture object: sticker, imported picture, or the rendered result of a drawing tool.
 * TODO(job 6 shapes): skeleton only.
 */
public class ShapeComponent extends View implements textContainer.ObjectComponent {

    public static final int SHAPE_TYPE_GALLERY = 0;
    public static final int SHAPE_TYPE_STICKER = 1;
    public static final int SHAPE_TYPE_BEZIER = 2;
    public static final int SHAPE_TYPE_SHAPE = 3;
    public static final int SHAPE_TYPE_ARROW = 4;

    /** A colour that is not drawn, with its tolerance (0..100). */
    public static class ColorTolerance {
        public int c;
        public int t;

        public ColorTolerance(int c, int t) {
            this.c = c;
            this.t = t;
        }
    }

    public String reference = "";
    private int shapeType;
    private ImageSource imageSource;
    private BmpPathMasks masks = new BmpPathMasks();
    private ArrayList<ColorTolerance> colorTolerances = new ArrayList<>();

    public ShapeComponent(Context context, int shapeType, ImageSource source, int width, int height) {
        super(context);
        this.shapeType = shapeType;
        this.imageSource = source;
    }

    public ShapeComponent(Context context, Bundle bundle) {
        super(context);
        applyBundle(bundle);
    }

    public int getShapeType() {
        return shapeType;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /** Replaces the picture (reselect, sticker choice, tool edit), keeping place and reference. */
    public void setImage(int shapeType, ImageSource source, int width, int height) {
        this.shapeType = shapeType;
        this.imageSource = source; // TODO(job 6 shapes)
    }

    public int getShapeWidth() {
        return 0; // TODO(job 6 shapes)
    }

    public int getShapeHeight() {
        return 0; // TODO(job 6 shapes)
    }

    public void setShapeSize(int width, int height) {
        // TODO(job 6 shapes)
    }

    /** The picture as drawn: source after crop, rotation, flips and masks. */
    public Bitmap getCurrBitmap() {
        return null; // TODO(job 6 shapes)
    }

    public BmpPathMasks getBmpPathMasks() {
        return masks;
    }

    public void setBmpPathMasks(BmpPathMasks masks) {
        this.masks = masks; // TODO(job 6 erase)
    }

    /** inPercent: the crop region in percent of the source (0..100), else in its pixels. */
    public RectF getBitmapPortion(boolean inPercent) {
        return new RectF(0, 0, 100, 100); // TODO(job 6 crop)
    }

    public int getBitmapInRotation() {
        return 0; // TODO(job 6 crop)
    }

    public boolean isBitmapCircularCrop() {
        return false; // TODO(job 6 crop)
    }

    public boolean isFlipHor() {
        return false; // TODO(job 6 crop)
    }

    public boolean isFlipVer() {
        return false; // TODO(job 6 crop)
    }

    /** true when the given crop equals the current one. */
    public boolean compareCrop(RectF portion, int rotation, boolean circular, boolean flipHor, boolean flipVer) {
        return false; // TODO(job 6 crop)
    }

    public void setCrop(RectF portion, int rotation, boolean circular, boolean flipHor, boolean flipVer) {
        // TODO(job 6 crop)
    }

    public void setNewTextureSrc(ImageSource source, int rotation, RectF portion, boolean flipHor, boolean flipVer) {
        // TODO(job 8 texture)
    }

    public int getTextureSize() {
        return 100; // TODO(job 8 texture)
    }

    public void setTextureSize(int size) {
        // TODO(job 8 texture)
    }

    public ArrayList<ColorTolerance> getColorTolerances() {
        return colorTolerances;
    }

    /** Redraws after the list of getColorTolerances changed. */
    public void colorTolerancesChanged() {
        // TODO(job 7 remove colours)
    }

    /** Parameters of the tool that drew this shape, for prepareEdit; null for pictures. */
    public Bundle getToolParams() {
        return null; // TODO(job 7 tools)
    }

    public void setToolParams(Bundle params) {
        // TODO(job 7 tools)
    }

    public Bundle saveToBundle() {
        return new Bundle(); // TODO(job 6 shapes)
    }

    public void applyBundle(Bundle bundle) {
        // TODO(job 6 shapes)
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
