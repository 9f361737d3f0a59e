/*
 * Draws numberToRepeat parallel black stripes at 45 degrees across the view at alpha effectAlpha.
 * Either setter redraws the view.
 */
package com.app.quotes.asemob.eng.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Diagonal dark stripes over the background: numberToRepeat stripes across, alpha effectAlpha
 * (0..255).
 */
public class stripes_bg extends View {

    private int effectAlpha = 50;
    private int numberToRepeat = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public stripes_bg(Context context, AttributeSet attrs) {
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
        float w = getWidth(), h = getHeight();
        // There is one period per stripe along the top edge, extended by the height. Math.max
        // keeps the divisor at least 1 when the count is zero or negative.
        float period = (w + h) / Math.max(1, numberToRepeat);
        paint.setColor(Color.BLACK);
        paint.setAlpha(effectAlpha);
        // 45 degree stripes: a stripe of horizontal width period/2 is a line of that width / sqrt(2)
        paint.setStrokeWidth(period / 2 / (float) Math.sqrt(2));
        // Each line runs from (x, 0) down-left to (x - h, h), so x must run up to w + h to reach
        // the lower right corner. Starting at period/4 puts each stripe's left edge on a period
        // boundary. E.g. w 600, h 400 and 5 stripes give period 200 and lines at 50, 250, 450, 650
        // and 850.
        for (float x = period / 4; x < w + h; x += period) {
            canvas.drawLine(x, 0, x - h, h, paint);
        }
    }
}
