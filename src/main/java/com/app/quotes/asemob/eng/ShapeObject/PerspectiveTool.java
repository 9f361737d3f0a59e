/*
 * Edits a perspective quadrilateral for one object. enable converts the object's corners from its
 * own coordinates into working-area coordinates. Touches then drag the nearest of the four
 * handles, and getCorners maps the handles back into the object's own coordinates. The target is
 * held only between enable and disable, so getCorners must be called in that span. The handles
 * array is shared by touch handling, drawing and getCorners.
 */
package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.quotes.asemob.eng.textContainer;

/**
 * Four corner handles over the selected object. The handles live in working-area coordinates:
 * the object's own corners mapped through its position and rotation (its view matrix).
 */
public class PerspectiveTool extends View {

    /**
     * Set by enable and cleared by disable. getCorners reads it, so it must run before disable.
     */
    private View target;
    /** x0,y0 .. x3,y3: top-left, top-right, bottom-right, bottom-left, in working-area coordinates. */
    private final float[] handles = new float[8];
    /**
     * Index 0 to 3 of the handle being moved, or -1 when none is.
     */
    private int dragged = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PerspectiveTool(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        paint.setColor(0xCCFF4081);
        // Lines are 2 dp wide at any screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the handles at the target's corners (its current perspective, if any). */
    public void enable(textContainer.ObjectComponent target) {
        this.target = (View) target;
        // Without a stored perspective, the corners are the view's own rectangle from (0,0) to
        // (w,h) in its local coordinates.
        float w = this.target.getWidth(), h = this.target.getHeight();
        float[] corners = target.getPerspective();
        System.arraycopy(corners != null ? corners : new float[]{0, 0, w, 0, w, h, 0, h}, 0, handles, 0, 8);
        // getMatrix holds the view's rotation, scale and translation relative to its left and top
        // edges, so left and top are added next. For example, an unrotated 100x50 view at left 20,
        // top 30 gives (20,30), (120,30), (120,80) and (20,80).
        this.target.getMatrix().mapPoints(handles);
        for (int i = 0; i < 8; i += 2) {
            handles[i] += this.target.getLeft();
            handles[i + 1] += this.target.getTop();
        }
        dragged = -1;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void disable() {
        target = null;
        setVisibility(GONE);
    }

    /** The corners as the object's setPerspective takes them. */
    public float[] getCorners() {
        // Undoes enable in reverse order, left and top first, then the inverse matrix, so
        // untouched handles return the corners they started from.
        float[] corners = handles.clone();
        for (int i = 0; i < 8; i += 2) {
            corners[i] -= target.getLeft();
            corners[i + 1] -= target.getTop();
        }
        Matrix inverse = new Matrix();
        // When the matrix can't be inverted, invert returns false and inverse stays the identity.
        target.getMatrix().invert(inverse);
        inverse.mapPoints(corners);
        return corners;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            // The grab radius is 40 dp and the nearest handle within it wins. A press farther from
            // every handle leaves dragged at -1, so moves do nothing.
            double best = 40 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < 4; i++) {
                double d = Math.hypot(handles[2 * i] - x, handles[2 * i + 1] - y);
                if (d < best) {
                    best = d;
                    dragged = i;
                }
            }
        } else if (dragged != -1) {
            // The handle follows the finger exactly. The view fills its parent, so event
            // coordinates are working-area coordinates.
            handles[2 * dragged] = x;
            handles[2 * dragged + 1] = y;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            // j wraps 3 back to 0, so the four lines close the outline in the order top-left,
            // top-right, bottom-right, bottom-left.
            int j = (i + 1) % 4;
            canvas.drawLine(handles[2 * i], handles[2 * i + 1], handles[2 * j], handles[2 * j + 1], paint);
            canvas.drawCircle(handles[2 * i], handles[2 * i + 1], r, paint);
        }
    }
}
