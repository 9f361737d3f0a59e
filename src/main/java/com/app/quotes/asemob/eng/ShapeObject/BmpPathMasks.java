package com.app.quotes.asemob.eng.ShapeObject;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The erase (and restore) strokes painted over a picture, in painting order. Each stroke is
 * {width, restore (1 or 0), x0, y0, x1, y1, ...}: points in fractions of the picture's width and
 * height, width in fractions of its width, so the strokes fit the picture at any resolution.
 */
public class BmpPathMasks {

    private final ArrayList<float[]> strokes = new ArrayList<>();

    public BmpPathMasks() {
    }

    public BmpPathMasks(Bundle bundle) {
        for (int i = 0; bundle != null && bundle.containsKey("" + i); i++) {
            strokes.add(bundle.getFloatArray("" + i));
        }
    }

    public BmpPathMasks copy() {
        return new BmpPathMasks(toBundle());
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < strokes.size(); i++) {
            bundle.putFloatArray("" + i, strokes.get(i));
        }
        return bundle;
    }

    public void addStroke(float[] xy, float width, boolean restore) {
        float[] stroke = new float[xy.length + 2];
        stroke[0] = width;
        stroke[1] = restore ? 1 : 0;
        System.arraycopy(xy, 0, stroke, 2, xy.length);
        strokes.add(stroke);
    }

    /** The strokes moved by m (fractions of the old picture to the new), widths times widthScale. */
    public BmpPathMasks map(Matrix m, float widthScale) {
        BmpPathMasks out = new BmpPathMasks();
        for (float[] s : strokes) {
            float[] t = s.clone();
            m.mapPoints(t, 2, s, 2, s.length / 2 - 1);
            t[0] *= widthScale;
            out.strokes.add(t);
        }
        return out;
    }

    /** A copy of picture with the strokes applied: erase strokes clear, restore strokes paint picture back. */
    public Bitmap apply(Bitmap picture) {
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        for (float[] s : strokes) {
            Path path = new Path();
            path.moveTo(s[2] * w - 0.1f, s[3] * h);
            for (int j = 2; j < s.length; j += 2) {
                path.lineTo(s[j] * w, s[j + 1] * h);
            }
            paint.setStrokeWidth(s[0] * w);
            paint.setShader(s[1] > 0 ? shader : null);
            paint.setXfermode(new PorterDuffXfermode(s[1] > 0 ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, paint);
        }
        return out;
    }
}
