/*
 * Picks a colour from the working area. The view fills its parent and, on finger lift, draws the
 * working area into a 1x1 bitmap shifted so the tapped point lands at its origin. That pixel goes
 * to the listener set by enable. disable hides the view and drops the listener, so taps after it
 * report nothing. Overlay children are hidden only while the area is drawn, then put back.
 */
package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.quotes.asemob.eng.GridPanel;
import com.app.quotes.asemob.eng.MainActivity;

/**
 * Takes the colour of the tapped pixel of the working area, drawn without the tool views.
 */
public class ColorPickerTool extends View {

    public interface OnColorPicked {
        void colorPicked(int color);
    }

    private OnColorPicked listener;

    public ColorPickerTool(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void enable(OnColorPicked listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
    }

    public void disable() {
        listener = null;
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed while picking, so nothing below this view gets touches. Only the
        // lift reports a colour.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.colorPicked(pixelAt((int) event.getX(), (int) event.getY()));
        }
        return true;
    }

    private int pixelAt(int x, int y) {
        ViewGroup area = MainActivity.helperClass.getWorkingArea();
        // Each child's visibility is saved so the exact same values can be restored after drawing.
        int[] shown = new int[area.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            View child = area.getChildAt(i);
            shown[i] = child.getVisibility();
            // Only overlays that are visible are hidden, which includes this view itself.
            if (shown[i] == VISIBLE && (child == this || child instanceof ToolView || child instanceof PerspectiveTool
                    || child instanceof GridPanel)) {
                child.setVisibility(INVISIBLE);
            }
        }
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pixel);
        // Translating by (-x, -y) moves the tapped point to (0,0), so the 1x1 bitmap receives just
        // that pixel. For example, a tap at (120, 45) draws the area shifted 120 left and 45 up.
        canvas.translate(-x, -y);
        area.draw(canvas);
        // Visibilities are restored before returning, so the overlays reappear on the next frame.
        for (int i = 0; i < shown.length; i++) {
            area.getChildAt(i).setVisibility(shown[i]);
        }
        return pixel.getPixel(0, 0);
    }
}
