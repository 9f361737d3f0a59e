package com.app.quotes.asemob.eng;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * Gradient editor of the background's gradient panel, and the gradient value itself.
 * TODO(job 9 background): skeleton only.
 */
public class GradientMaker extends LinearLayout {

    public interface OnGradientChange {
        void gradientChanged(GradientFill gradient);
    }

    public static class GradientFill {
        private int type = 1;
        private int startColor = Color.LTGRAY;
        private int endColor = Color.DKGRAY;

        public GradientFill(int type, int startColor, int endColor) {
            this.type = type;
            this.startColor = startColor;
            this.endColor = endColor;
        }

        /** From convertToStringV2. */
        public GradientFill(String value) {
            // TODO(job 9 background)
        }

        public String convertToStringV2() {
            return ""; // TODO(job 9 background)
        }

        public int getType() {
            return type;
        }

        public int getStartColor() {
            return startColor;
        }

        public int getEndColor() {
            return endColor;
        }
    }

    public GradientMaker(Context context, GradientFill start, OnGradientChange listener) {
        super(context);
    }
}
