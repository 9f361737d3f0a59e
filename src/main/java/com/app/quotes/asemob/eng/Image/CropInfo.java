package com.app.quotes.asemob.eng.Image;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * A crop: the portion of the picture, its rotation, circular crop and flips.
 * TODO(job 6 crop): skeleton only.
 */
public class CropInfo {

    private RectF portion = null;
    private int rotation = 0;
    private boolean circular = false, flipH = false, flipV = false;

    public CropInfo(Bundle bundle) {
        // TODO(job 6 crop)
    }

    public static Bundle makeBundle(RectF portion, int rotation, boolean circular, boolean flipH, boolean flipV) {
        return new Bundle(); // TODO(job 6 crop)
    }

    /**
     * The part of source that a crop shows: portion in percent of source (null = all), then turned
     * by rotation (a multiple of 90), flipped, and cut to a circle when circular.
     */
    public static Bitmap applyCrop(Bitmap source, RectF portion, int rotation, boolean circular, boolean flipH, boolean flipV) {
        return source; // TODO(job 6 crop)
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
