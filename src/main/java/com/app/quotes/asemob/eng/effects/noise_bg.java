/*
 * Scatters pseudo-random dots over the view, half black and half white, both at effectAlpha. The
 * generator is seeded from the view's size, so each redraw at one size puts the dots in the same
 * places.
 */
package com.app.quotes.asemob.eng.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Noise over the background: dark and light dots, the same for the same size. Their number grows
 * with numberToRepeat, their alpha is effectAlpha (0..255).
 */
public class noise_bg extends View {

    private int effectAlpha = 50;
    private int numberToRepeat = 7;
    private final Paint paint = new Paint();

    public noise_bg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getEffectAlpha() {
        return effectAlpha;
    }

    public void setEffectAlpha(int alpha) {
        effectAlpha = alpha;
        invalidate();
    }

    public int getNumberToRepeat() {
        return numberToRepeat;
    }

    public void setNumberToRepeat(int number) {
        numberToRepeat = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        Random random = new Random(w * 31L + h);
        // Dots are 1 px on views up to 300 px wide and grow with the width above that, e.g. 2 px
        // at 600.
        float dot = Math.max(1f, w / 300f);
        // The dot count grows with area and numberToRepeat and falls with dot area, e.g. a 600×800
        // view with numberToRepeat 7 and dot 2 gives 3,360,000 / 1,600 = 2,100. The low bit is
        // cleared so the count is even.
        int count = (int) ((long) w * h * numberToRepeat / (400 * dot * dot)) & ~1;
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[2 * i] = random.nextFloat() * w;
            points[2 * i + 1] = random.nextFloat() * h;
        }
        paint.setStrokeWidth(dot);
        paint.setColor(Color.BLACK);
        paint.setAlpha(effectAlpha);
        // drawPoints counts floats, two per point, so each call draws count/2 dots. The first half
        // of the array is drawn black and the second half white, 1,050 dots each in the example.
        canvas.drawPoints(points, 0, count, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(effectAlpha);
        canvas.drawPoints(points, count, count, paint);
    }
}
