/*
 * Holds one crop's settings, converts them to and from a Bundle, and applies them to a bitmap.
 * makeBundle and the Bundle constructor share the same five keys, so they must change together.
 * applyCrop is static and takes the settings as arguments instead of reading an instance.
 */
package com.app.quotes.asemob.eng.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;

/**
 * A crop: the portion of the picture, its rotation, circular crop and flips.
 */
public class CropInfo {

    /**
     * Percent of the source picture on each side, 0 to 100; null means the whole picture.
     */
    private RectF portion = null;
    private int rotation = 0;
    private boolean circular = false, flipH = false, flipV = false;

    /** From makeBundle; a null bundle gives the whole picture, unturned. */
    public CropInfo(Bundle bundle) {
        if (bundle != null) {
            float[] p = bundle.getFloatArray("cropPortion");
            portion = p == null ? null : new RectF(p[0], p[1], p[2], p[3]);
            // Missing keys read as 0 or false, so a partial bundle still gives an unturned,
            // unflipped, rectangular crop.
            rotation = bundle.getInt("cropRotation");
            circular = bundle.getBoolean("cropCircular");
            flipH = bundle.getBoolean("cropFlipH");
            flipV = bundle.getBoolean("cropFlipV");
        }
    }

    public static Bundle makeBundle(RectF portion, int rotation, boolean circular, boolean flipH, boolean flipV) {
        Bundle bundle = new Bundle();
        if (portion != null) {
            // Left out when null, so the constructor reads it back as null rather than as an empty
            // rectangle.
            bundle.putFloatArray("cropPortion", new float[]{portion.left, portion.top, portion.right, portion.bottom});
        }
        bundle.putInt("cropRotation", rotation);
        bundle.putBoolean("cropCircular", circular);
        bundle.putBoolean("cropFlipH", flipH);
        bundle.putBoolean("cropFlipV", flipV);
        return bundle;
    }

    /**
     * The part of source that a crop shows: portion in percent of source (null = all), then turned
     * by rotation (a multiple of 90), flipped, and cut to a circle when circular.
     */
    public static Bitmap applyCrop(Bitmap source, RectF portion, int rotation, boolean circular, boolean flipH, boolean flipV) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth(), h = source.getHeight();
        Rect r = new Rect(0, 0, w, h);
        if (portion != null) {
            // Percent to pixels, e.g. on a 1000 x 500 source the portion (10, 20, 60, 80) gives
            // the rectangle 100, 100, 600, 400.
            Rect p = new Rect(Math.round(portion.left * w / 100), Math.round(portion.top * h / 100),
                    Math.round(portion.right * w / 100), Math.round(portion.bottom * h / 100));
            // intersect clips the rectangle to the source; when there is no overlap, or the
            // portion is empty, r stays the whole picture.
            if (p.intersect(r)) {
                r = p;
            }
        }
        Matrix m = new Matrix();
        // Rotation comes before the flip, so the flips act on the turned picture. createBitmap
        // sizes the output to the turned bounds, e.g. a 500 x 300 region turned 90 gives 300 x
        // 500.
        m.postRotate(rotation);
        m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        Bitmap out = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height(), m, false);
        if (!circular) {
            return out;
        }
        Bitmap round = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(out, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The oval fills the whole output, so a non-square crop gives an ellipse; the corners
        // outside it stay transparent in the ARGB_8888 bitmap.
        new Canvas(round).drawOval(new RectF(0, 0, out.getWidth(), out.getHeight()), paint);
        return round;
    }

    public RectF getPortion() {
        return portion;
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
}
