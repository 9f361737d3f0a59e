package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * Arrows dragged from tail to head: a shaft of the stroke width and a head three widths long.
 */
public class ArrowPanel extends ToolView {

    public ArrowPanel(Context context) {
        super(context, ShapeComponent.SHAPE_TYPE_ARROW);
    }

    @Override
    Path build() {
        if (pts.size() < 2) {
            return null;
        }
        PointF t = pts.get(0), h = pts.get(1);
        float len = (float) Math.hypot(h.x - t.x, h.y - t.y);
        if (len < 1) {
            return null;
        }
        // unit direction (dx, dy) and its normal (-dy, dx)
        float dx = (h.x - t.x) / len, dy = (h.y - t.y) / len;
        float half = strokeWidth / 2f, headHalf = strokeWidth * 1.5f + 4;
        float headLen = Math.min(len, strokeWidth * 3f + 8);
        float bx = h.x - dx * headLen, by = h.y - dy * headLen;
        Path path = new Path();
        path.moveTo(t.x - dy * half, t.y + dx * half);
        path.lineTo(bx - dy * half, by + dx * half);
        path.lineTo(bx - dy * headHalf, by + dx * headHalf);
        path.lineTo(h.x, h.y);
        path.lineTo(bx + dy * headHalf, by - dx * headHalf);
        path.lineTo(bx + dy * half, by - dx * half);
        path.lineTo(t.x + dy * half, t.y - dx * half);
        path.close();
        return path;
    }
}
