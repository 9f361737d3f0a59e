/*
 * Holds a gradient value and a horizontal row of controls that edit it: four type words followed
 * by two colour swatches. Each word click or colour change goes through changed, which marks the
 * selected word again and sends the listener a fresh GradientFill built from the current type and
 * both swatch colours. The editor keeps no GradientFill of its own. GradientFill turns into a
 * shader for any area size, and into and out of a comma-separated string.
 */
package com.app.quotes.asemob.eng;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.controls.widgets.colorButton;

/**
 * Gradient editor of the background's gradient panel (type words, start and end colour), and the
 * gradient value itself.
 */
public class GradientMaker extends LinearLayout {

    public interface OnGradientChange {
        void gradientChanged(GradientFill gradient);
    }

    /**
     * Types: 1 top to bottom, 2 left to right, 3 diagonal (top left to bottom right), 4 radial
     * (centre to corners).
     */
    public static class GradientFill {
        private int type = 1;
        private int startColor = Color.LTGRAY;
        private int endColor = Color.DKGRAY;

        public GradientFill(int type, int startColor, int endColor) {
            this.type = type;
            this.startColor = startColor;
            this.endColor = endColor;
        }

        /** From convertToStringV2: "type,start,end" with the colours as signed ints. */
        public GradientFill(String value) {
            // e.g. "1,-3355444,-12303292" gives type 1 running from light grey to dark grey. Fewer
            // than three parts or non-numeric text throws.
            String[] parts = value.split(",");
            type = Integer.parseInt(parts[0]);
            startColor = Integer.parseInt(parts[1]);
            endColor = Integer.parseInt(parts[2]);
        }

        public String convertToStringV2() {
            return type + "," + startColor + "," + endColor;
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

        /** The shader that fills a w x h area from (0, 0). */
        public Shader makeShader(float w, float h) {
            // RadialGradient rejects a radius that is not positive, so it is kept at 1 or more.
            // Half the diagonal makes the end colour reach the corners, e.g. 300 x 400 gives a
            // radius of 250.
            if (type == 4) {
                return new RadialGradient(w / 2, h / 2, Math.max(1f, (float) Math.hypot(w, h) / 2),
                        startColor, endColor, Shader.TileMode.CLAMP);
            }
            // The end point picks the direction: type 1 ends at (0, h), type 2 at (w, 0), and type
            // 3, or any number other than 1, 2 or 4, at (w, h).
            return new LinearGradient(0, 0, type == 1 ? 0 : w, type == 2 ? 0 : h,
                    startColor, endColor, Shader.TileMode.CLAMP);
        }
    }

    private static final int[] TYPE_NAMES = {R.string.gradient_vertical, R.string.gradient_horizontal,
            R.string.gradient_diagonal, R.string.gradient_radial};

    private final OnGradientChange listener;
    /**
     * Index i holds the word for type i + 1, in the same order as TYPE_NAMES.
     */
    private final TextView[] typeButtons = new TextView[4];
    private final colorButton startButton, endButton;
    /**
     * Current type, taken from the start value; the colours are kept only in the two swatches.
     */
    private int type;

    public GradientMaker(Context context, GradientFill start, OnGradientChange listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        type = start.getType();
        // 6 dp in pixels, used as padding and margin, and six times over as the swatch size, i.e.
        // 36 dp.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 4; i++) {
            // A final copy of the type number, so each click listener captures its own type.
            final int t = i + 1;
            TextView b = new TextView(context);
            b.setText(TYPE_NAMES[i]);
            b.setTextColor(Color.WHITE);
            b.setBackgroundResource(R.drawable.word_button_bg);
            b.setPadding(pad, pad, pad, pad);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = t;
                    changed();
                }
            });
            typeButtons[i] = b;
            addView(b);
        }
        startButton = addColorButton(start.getStartColor(), pad);
        endButton = addColorButton(start.getEndColor(), pad);
        // Only marks the starting word; the listener is not called until the user changes
        // something.
        showType();
    }

    private colorButton addColorButton(int color, int pad) {
        final colorButton button = new colorButton(getContext(), 0, color, null, false);
        // changed runs from the swatch's own colour-change notice; the picker callback below only
        // sets the swatch colour.
        button.setOnColorNotifyChange(new colorButton.colorChangeNotify() {
            @Override
            public void colorDisplayChanged(int color) {
                changed();
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new colorPickerDialog(v.getContext(), button.getDisplayColor(), new colorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        button.setDisplayColor(color);
                    }
                }).show();
            }
        });
        LayoutParams params = new LayoutParams(pad * 6, pad * 6);
        params.leftMargin = pad;
        addView(button, params);
        return button;
    }

    private void showType() {
        for (int i = 0; i < 4; i++) {
            typeButtons[i].setSelected(i + 1 == type);
        }
    }

    private void changed() {
        showType();
        // A new GradientFill each time, so receivers may keep it. The listener is called without a
        // null check and must be set.
        listener.gradientChanged(new GradientFill(type, startButton.getDisplayColor(), endButton.getDisplayColor()));
    }
}
