/*
 * Draws a colour swatch, a filled rectangle inset by 3 dp with a thin white border, and can lay a
 * centred number over it whose text turns black or white to stay readable. A tap opens
 * colorPickerDialog at the current colour. The picked colour goes through setDisplayColor, which
 * repaints the swatch and tells the colorChangeNotify listener if one is set.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.colorPickerDialog;

/**
 * A button that shows a colour, optionally with a number. A tap opens colorPickerDialog, unless
 * the owner sets its own click listener.
 */
public class colorButton extends FrameLayout {

    public interface colorChangeNotify {
        void colorDisplayChanged(int color);
    }

    private int displayColor;
    private colorChangeNotify notify;
    private final TextView number;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** notify may be null; withAlpha lets the picker change the alpha too. */
    public colorButton(Context context, int number, int color, colorChangeNotify notify, final boolean withAlpha) {
        super(context);
        displayColor = color;
        this.notify = notify;
        // A FrameLayout skips onDraw by default, so without this the swatch would not be drawn.
        setWillNotDraw(false);
        this.number = new TextView(context);
        this.number.setGravity(Gravity.CENTER);
        // Hidden until toggleNumberView(true), though the number's text is set either way.
        this.number.setVisibility(GONE);
        addView(this.number, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setNumberToView(number);
        paintNumber();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new colorPickerDialog(getContext(), displayColor, withAlpha, new colorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        setDisplayColor(color);
                    }
                }).show();
            }
        });
    }

    public void toggleNumberView(boolean show) {
        number.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNumberToView(int value) {
        number.setText(String.valueOf(value));
    }

    public int getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(int color) {
        // The number's colour is worked out again before the redraw so that it matches the new
        // swatch.
        displayColor = color;
        paintNumber();
        invalidate();
        if (notify != null) {
            notify.colorDisplayChanged(color);
        }
    }

    private void paintNumber() {
        // Black text is used only on a light and mostly opaque colour. Opaque white (luminance 1,
        // alpha 255) gets black, while white at alpha 100 or any dark colour gets white.
        number.setTextColor(Color.luminance(displayColor) > 0.5f && Color.alpha(displayColor) > 127 ? Color.BLACK : Color.WHITE);
    }

    public void setOnColorNotifyChange(colorChangeNotify notify) {
        this.notify = notify;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is 3 dp in pixels, e.g. 6 px at density 2. The border stroke is half of that, 3 px,
        // and is drawn on the same rectangle after the fill so it sits on top.
        float inset = getResources().getDisplayMetrics().density * 3;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(displayColor);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inset / 2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
