/*
 * Fills the view with a radial gradient from its centre. The gradient stays fully clear out to 40%
 * of the half-diagonal, then fades to vignetteColor at vignetteAlpha in the corners. Each setter
 * redraws the view.
 */
package com.app.quotes.asemob.eng.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

/**
 * Vignette over the whole picture: clear in the middle, darkening to the colour at the given
 * alpha (0..255) in the corners.
 */
public class vignette_fg extends View {

    private int vignetteColor = Color.BLACK;
    private int vignetteAlpha = 170;
    private final Paint paint = new Paint();

    public vignette_fg(Context context) {
        super(context);
    }

    public int getVignetteColor() {
        return vignetteColor;
    }

    public void setVignetteColor(int color) {
        vignetteColor = color;
        invalidate();
    }

    public int getVignetteColorAlpha() {
        return vignetteAlpha;
    }

    public void setVignetteAlpha(int alpha) {
        vignetteAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The colour's own alpha is dropped. Stop alpha comes only from vignetteAlpha at the outer
        // stop and is 0 at the two inner stops.
        int rgb = vignetteColor & 0xffffff;
        // The radius is half the diagonal, so the gradient reaches each corner; e.g. 600×800 gives
        // 500 and stays clear within 200 px of the centre. Math.max keeps the radius above 0 for a
        // view with no size.
        paint.setShader(new RadialGradient(w / 2, h / 2, Math.max(1f, (float) Math.hypot(w, h) / 2),
                new int[]{rgb, rgb, (vignetteAlpha << 24) | rgb}, new float[]{0, 0.4f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
    }
}
