package com.app.quotes.asemob.eng.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background effect drawn over the background. TODO(job 9 background): skeleton only.
 */
public class noise_bg extends View {

    private int effectAlpha = 50;
    private int numberToRepeat = 7;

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
}
