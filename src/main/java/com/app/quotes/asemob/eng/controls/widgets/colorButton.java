package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A button that shows a colour, optionally with a number. TODO(job 8 panels): skeleton only.
 */
public class colorButton extends FrameLayout {

    public interface colorChangeNotify {
        void colorDisplayChanged(int color);
    }

    private int displayColor;
    private colorChangeNotify notify;

    /** notify may be null; withAlpha lets the picker change the alpha too. */
    public colorButton(Context context, int number, int color, colorChangeNotify notify, boolean withAlpha) {
        super(context);
        displayColor = color;
        this.notify = notify;
    }

    public void toggleNumberView(boolean show) {
        // TODO(job 8 panels)
    }

    public void setNumberToView(int number) {
        // TODO(job 8 panels)
    }

    public int getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(int color) {
        displayColor = color; // TODO(job 8 panels)
        if (notify != null) {
            notify.colorDisplayChanged(color);
        }
    }

    public void setOnColorNotifyChange(colorChangeNotify notify) {
        this.notify = notify;
    }
}
