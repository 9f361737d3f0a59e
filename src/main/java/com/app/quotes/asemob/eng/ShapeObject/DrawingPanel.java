package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;

/**
 * Freehand drawing over the working area; each stroke keeps the colour and width it was drawn
 * with. The result becomes a picture shape.
 */
public class DrawingPanel extends ToolView {

    public DrawingPanel(Context context, int color, int width) {
        super(context, ShapeComponent.SHAPE_TYPE_GALLERY);
        this.color = color;
        strokeWidth = width;
    }

    @Override
    boolean filled() {
        return false;
    }

    @Override
    Path build() {
        return null;
    }

    @Override
    void refresh() {
        invalidate();
    }

    @Override
    void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(x, y);
            paths.add(path);
            paints.add(newPaint());
        }
        if (!paths.isEmpty()) {
            paths.get(paths.size() - 1).lineTo(x, y);
        }
    }
}
