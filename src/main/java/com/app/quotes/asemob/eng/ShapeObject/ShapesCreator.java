/*
 * Builds a rectangle, ellipse, triangle or five-pointed star inside the box spanned by the two
 * drag points. ToolView fills the path and renders it when done is called. A change of kind
 * reshapes the current drag through refresh.
 */
package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Geometric shapes dragged to size over the working area, filled with the colour. A new drag
 * sizes the shape anew.
 */
public class ShapesCreator extends ToolView {

    public static final int KIND_RECTANGLE = 0;
    public static final int KIND_ELLIPSE = 1;
    public static final int KIND_TRIANGLE = 2;
    public static final int KIND_STAR = 3;

    public ShapesCreator(Context context) {
        super(context, ShapeComponent.SHAPE_TYPE_SHAPE);
    }

    public void setShapeKind(int kind) {
        // refresh rebuilds from the current points, so switching kind reshapes the shape already
        // dragged.
        this.kind = kind;
        refresh();
    }

    public int getShapeKind() {
        return kind;
    }

    @Override
    Path build() {
        if (pts.size() < 2) {
            return null;
        }
        RectF r = new RectF(pts.get(0).x, pts.get(0).y, pts.get(1).x, pts.get(1).y);
        // Sorting gives positive width and height when the drag goes up or left.
        r.sort();
        // A tap or a drag under 1 px on either axis gives no path, so done has nothing to add.
        if (r.width() < 1 || r.height() < 1) {
            return null;
        }
        Path path = new Path();
        if (kind == KIND_ELLIPSE) {
            path.addOval(r, Path.Direction.CW);
        } else if (kind == KIND_TRIANGLE) {
            // The apex is at top centre and the base runs along the bottom edge.
            path.moveTo(r.centerX(), r.top);
            path.lineTo(r.right, r.bottom);
            path.lineTo(r.left, r.bottom);
            path.close();
        } else if (kind == KIND_STAR) {
            for (int i = 0; i < 10; i++) {
                // Ten points 36° apart, starting straight up; even points sit at 0.5 of the box
                // (its edge) and odd points at 0.2. For i 0, a = -π/2, which gives (centerX, top).
                double a = Math.PI * i / 5 - Math.PI / 2;
                float f = i % 2 == 0 ? 0.5f : 0.2f;
                float px = r.centerX() + (float) Math.cos(a) * f * r.width();
                float py = r.centerY() + (float) Math.sin(a) * f * r.height();
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            path.close();
        } else {
            // Any kind other than the three above draws a rectangle.
            path.addRect(r, Path.Direction.CW);
        }
        return path;
    }
}
