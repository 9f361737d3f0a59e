/*
 * Turns touches into points kept in the inherited pts list. build links those points into a curve
 * drawn as cubic Bézier segments, and onDraw draws a handle over each point on top of what the
 * base class draws. The zoom factor passed to zoomChanged is divided into the handle radius, so
 * both the drawn handles and their hit areas scale against the zoom.
 */
package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.app.quotes.asemob.eng.ZoomWidget;

/**
 * A smooth curve through tapped points (cubic segments of a Catmull-Rom spline). A touch on a
 * point's handle drags that point; elsewhere it adds a point at the end. Handles keep their size
 * on screen whatever the zoom.
 */
public class BezierPanel extends ToolView implements ZoomWidget.OnZoomChangeListener {

    /**
     * Starts at 1, so the radius stays 10 density-scaled pixels until zoomChanged reports another
     * factor.
     */
    private float zoom = 1f;
    /**
     * Index into pts of the point under the finger, or -1 when no point is being moved.
     */
    private int dragged = -1;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BezierPanel(Context context) {
        super(context, ShapeComponent.SHAPE_TYPE_BEZIER);
        handlePaint.setColor(0xAAFF4081);
    }

    private float radius() {
        // For example, density 2 gives 20 units at zoom 1. At zoom 2 it gives 10 units, which the
        // zoom shows as the same 20 screen pixels.
        return 10 * getResources().getDisplayMetrics().density / zoom;
    }

    @Override
    public void zoomChanged(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    @Override
    boolean filled() {
        return false;
    }

    @Override
    void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            for (int i = 0; i < pts.size(); i++) {
                // The hit area is twice the drawn radius. The loop doesn't stop at the first hit,
                // so when handles overlap the last matching point is chosen.
                if (Math.hypot(pts.get(i).x - x, pts.get(i).y - y) <= 2 * radius()) {
                    dragged = i;
                }
            }
            // A press that hits no handle appends a point and keeps dragging it, so one
            // press-and-drag places the new point where the finger stops.
            if (dragged == -1) {
                pts.add(new PointF(x, y));
                dragged = pts.size() - 1;
            }
        } else if (dragged != -1) {
            pts.get(dragged).set(x, y);
        }
    }

    @Override
    Path build() {
        int n = pts.size();
        // One point or none gives no curve.
        if (n < 2) {
            return null;
        }
        Path path = new Path();
        path.moveTo(pts.get(0).x, pts.get(0).y);
        for (int i = 0; i < n - 1; i++) {
            // Indices are clamped to 0 and n-1, so the end points stand in as their own missing
            // neighbours and the first and last segments still get tangents.
            PointF p0 = pts.get(Math.max(i - 1, 0)), p1 = pts.get(i), p2 = pts.get(i + 1),
                    p3 = pts.get(Math.min(i + 2, n - 1));
            // The control points are p1 + (p2 - p0) / 6 and p2 - (p3 - p1) / 6. For example, p0 =
            // p1 = (0,0), p2 = (60,0) and p3 = (120,0) give the controls (10,0) and (40,0).
            path.cubicTo(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6,
                    p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6, p2.x, p2.y);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Handles are drawn after super.onDraw, so they sit over the curve.
        for (PointF p : pts) {
            canvas.drawCircle(p.x, p.y, radius(), handlePaint);
        }
    }
}
