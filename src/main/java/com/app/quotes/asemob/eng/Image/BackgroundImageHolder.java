package com.app.quotes.asemob.eng.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.quotes.asemob.eng.ImageInfo.CurrImage;

/**
 * Draws the background at the view's size with its adjustments: a photo fills the view (centre
 * crop). A transparent part shows a checkerboard on screen and nothing in render mode (export).
 */
public class BackgroundImageHolder extends View {

    private CurrImage usedImage;
    private int brightness, contrast, saturation, hue;
    private boolean renderMode = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BackgroundImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsedImage(CurrImage image) {
        usedImage = image;
        image.setContext(getContext().getApplicationContext());
        invalidate();
    }

    public CurrImage getUsedImage() {
        return usedImage;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getSaturation() {
        return saturation;
    }

    public int getHue() {
        return hue;
    }

    /** Each -100..100, 0 leaves the picture unchanged; the caller invalidates. */
    public void setEffectsNoUpdate(int brightness, int contrast, int saturation, int hue) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
        ColorMatrix m = new ColorMatrix();
        m.setSaturation((saturation + 100) / 100f);
        // hue: rotation about the grey axis, up to 180 degrees either way
        double a = Math.toRadians(hue * 1.8);
        float c = (float) Math.cos(a), p = (1 - c) / 3, q = (float) (Math.sin(a) / Math.sqrt(3));
        float x = c + p, y = p - q, z = p + q;
        m.postConcat(new ColorMatrix(new float[]{x, y, z, 0, 0, z, x, y, 0, 0, y, z, x, 0, 0, 0, 0, 0, 1, 0}));
        float s = (contrast + 100) / 100f, t = 128 * (1 - s) + brightness * 1.28f;
        m.postConcat(new ColorMatrix(new float[]{s, 0, 0, 0, t, 0, s, 0, 0, t, 0, 0, s, 0, t, 0, 0, 0, 1, 0}));
        paint.setColorFilter(brightness == 0 && contrast == 0 && saturation == 0 && hue == 0 ? null : new ColorMatrixColorFilter(m));
    }

    /** In render mode (export) transparent parts stay empty; ratio is not needed by this view. */
    public void setRenderMode(boolean set, float ratio) {
        renderMode = set;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (usedImage == null || w == 0 || h == 0) {
            return;
        }
        if (!renderMode && hasTransparency()) {
            drawCheckerboard(canvas, w, h);
        }
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        int type = usedImage.getType();
        if (type == CurrImage.TYPE_PHOTO) {
            Bitmap b = usedImage.getBitmap();
            if (b != null) {
                float scale = Math.max((float) w / b.getWidth(), (float) h / b.getHeight());
                float sw = w / scale, sh = h / scale, l = (b.getWidth() - sw) / 2, tp = (b.getHeight() - sh) / 2;
                canvas.drawBitmap(b, new Rect((int) l, (int) tp, (int) (l + sw), (int) (tp + sh)), new RectF(0, 0, w, h), paint);
            }
        } else {
            if (type == CurrImage.TYPE_GRADIENT) {
                paint.setShader(usedImage.getCurrGradient().makeShader(w, h));
            } else {
                paint.setColor(usedImage.getCurrColor());
            }
            canvas.drawRect(0, 0, w, h, paint);
        }
    }

    private void drawCheckerboard(Canvas canvas, int w, int h) {
        int cell = (int) (10 * getResources().getDisplayMetrics().density);
        Paint p = new Paint();
        canvas.drawColor(Color.WHITE);
        p.setColor(Color.LTGRAY);
        for (int y = 0; y < h; y += cell) {
            for (int x = (y / cell) % 2 * cell; x < w; x += 2 * cell) {
                canvas.drawRect(x, y, x + cell, y + cell, p);
            }
        }
    }

    /**
     * A readable colour for new texts: black over a light background, white over a dark one,
     * from the average luminance of what this view draws (transparent counts as light).
     */
    public int getContrastColor() {
        Bitmap small = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.drawColor(Color.WHITE);
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.scale(16f / getWidth(), 16f / getHeight());
            draw(canvas);
        }
        double sum = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int c = small.getPixel(x, y);
                sum += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
            }
        }
        return sum / 256 > 128 ? Color.BLACK : Color.WHITE;
    }

    /** true when the contrast colour is dark, that is over a light background. */
    public boolean contrastColorIsDark() {
        return getContrastColor() == Color.BLACK;
    }

    public boolean hasTransparency() {
        if (usedImage.getType() == CurrImage.TYPE_PHOTO) {
            Bitmap b = usedImage.getBitmap();
            return usedImage.isCircular() || (b != null && b.hasAlpha());
        }
        return usedImage.getType() == CurrImage.TYPE_COLOR && Color.alpha(usedImage.getCurrColor()) < 255;
    }
}
