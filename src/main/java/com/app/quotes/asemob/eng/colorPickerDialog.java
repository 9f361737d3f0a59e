/*
 * Builds a colour chooser dialog in code: preset swatches eight to a row, a preview strip, one
 * slider per channel, and cancel and OK buttons. Every edit goes through setColor. setColor stores
 * the colour, forces it opaque unless alpha is enabled, repaints the preview and, when asked,
 * moves the sliders to match. A swatch replaces the RGB but keeps the current alpha, while a
 * slider replaces only its own byte. OK dismisses the dialog and then passes the current colour to
 * the listener; cancel only dismisses.
 */
package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;
import com.app.quotes.asemob.eng.controls.widgets.option_label;
import com.app.quotes.asemob.eng.controls.widgets.slider_ui;

/**
 * Picks a colour: a grid of preset colours, red/green/blue sliders (and alpha when asked), a
 * preview; OK hands the colour to the listener. Without the alpha slider the colour is opaque.
 */
public class colorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] PRESETS = {0xFF000000, 0xFF424242, 0xFF9E9E9E, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B,
            0xFFFFCDD2, 0xFFBBDEFB};
    /**
     * Bit shift of each slider's byte within the ARGB int, in slider order: red, green, blue, then
     * alpha. The alpha shift is used only when the fourth slider exists.
     */
    private static final int[] SHIFTS = {16, 8, 0, 24};
    private static final int[] NAMES = {R.string.panel_red, R.string.panel_green, R.string.panel_blue, R.string.panel_alpha};

    private int color;
    private final View preview;
    private final slider_ui[] sliders;
    private final boolean withAlpha;

    public colorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        this(context, initialColor, false, listener);
    }

    public colorPickerDialog(Context context, int initialColor, boolean withAlpha, final OnColorSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.withAlpha = withAlpha;
        int pad = commonFuncs.dpToPxInt(8), swatch = commonFuncs.dpToPxInt(30);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundResource(R.color.panel_bg);
        LinearLayout row = null;
        for (int i = 0; i < PRESETS.length; i++) {
            // Starts a new row every 8 swatches, so the 24 presets form 3 rows. Index 0 creates
            // the first row, so row is never null when addView runs.
            if (i % 8 == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            final int preset = PRESETS[i];
            View v = new View(context);
            v.setBackgroundColor(preset);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the current alpha byte and takes the preset's RGB. For example, preset
                    // 0xFFF44336 with current colour 0x80123456 gives 0x80F44336.
                    setColor(preset & 0xFFFFFF | color & 0xFF000000, true);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatch, swatch);
            params.setMargins(2, 2, 2, 2);
            row.addView(v, params);
        }
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, swatch));
        // Three sliders without alpha, four with it. SHIFTS and NAMES are indexed by the same
        // position.
        sliders = new slider_ui[withAlpha ? 4 : 3];
        for (int i = 0; i < sliders.length; i++) {
            final int shift = SHIFTS[i];
            final option_label label = new option_label(context, context.getString(NAMES[i]), true, 0, option_label.VALUE_PLAIN);
            sliders[i] = new slider_ui(context, 0, 255, 0);
            sliders[i].setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    label.setValue(value);
                    if (fromUser) {
                        // Clears this slider's byte and inserts the new value: with shift 8, value
                        // 0x40 and colour 0xFF112233 the result is 0xFF114033. The sliders are not
                        // moved back, because the user is already moving this one.
                        setColor(color & ~(255 << shift) | value << shift, false);
                    }
                }
            });
            root.addView(label);
            root.addView(sliders[i]);
        }
        // Must run after every slider exists, because setColor moves each of them to the initial
        // colour.
        setColor(initialColor, true);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context), ok = new Button(context);
        cancel.setText(R.string.cancel);
        ok.setText(R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onColorSelected(color);
            }
        });
        setContentView(root);
    }

    private void setColor(int c, boolean moveSliders) {
        // Without the alpha slider the alpha byte is forced to 255, so an initial 0x00FF0000
        // becomes 0xFFFF0000.
        color = withAlpha ? c : c | 0xFF000000;
        preview.setBackgroundColor(color);
        for (int i = 0; moveSliders && i < sliders.length; i++) {
            // The unsigned shift >>> avoids sign extension of the alpha byte before masking with
            // 255.
            sliders[i].setBarValue(color >>> SHIFTS[i] & 255);
        }
    }
}
