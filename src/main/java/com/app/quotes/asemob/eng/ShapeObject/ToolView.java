package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.commonFuncs;
import com.app.quotes.asemob.eng.textContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * What the drawing tools share: colour, width, kind, the points (working-area coordinates), the
 * drawn paths, and done: the paths rendered into a cache PNG cropped to their bounds, added as a
 * shape or replacing the edited one.
 */
public abstract class ToolView extends View {

    int color = Color.BLACK;
    int strokeWidth = 10;
    int kind;
    boolean editing;
    final ArrayList<PointF> pts = new ArrayList<>();
    final ArrayList<Path> paths = new ArrayList<>();
    final ArrayList<Paint> paints = new ArrayList<>();
    private final int shapeType;

    ToolView(Context context, int shapeType) {
        super(context);
        this.shapeType = shapeType;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The tool's path from pts, or null when there is nothing to draw. */
    abstract Path build();

    /** By default a drag from a start point (pts[0]) to an end point (pts[1]). */
    void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            pts.clear();
            pts.add(new PointF(x, y));
            pts.add(new PointF(x, y));
        } else if (pts.size() == 2) {
            pts.get(1).set(x, y);
        }
    }

    /** true: build() is filled, else stroked with the width. */
    boolean filled() {
        return true;
    }

    Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(filled() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(filled() ? 0 : strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /** Rebuilds paths from pts with the current options. */
    void refresh() {
        paths.clear();
        paints.clear();
        Path path = build();
        if (path != null) {
            paths.add(path);
            paints.add(newPaint());
        }
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    public int getColor() {
        return color;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        refresh();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /** true while a shape opened with prepareEdit is being edited. */
    public boolean isEditing() {
        return editing;
    }

    /** Reopens the parameters of a shape this tool made; the points follow the shape's moves since. */
    public void prepareEdit(ShapeComponent shape) {
        Bundle params = shape.getToolParams();
        if (params == null) {
            return;
        }
        float[] p = params.getFloatArray("points");
        float dx = shape.getX() - params.getFloat("x"), dy = shape.getY() - params.getFloat("y");
        pts.clear();
        for (int i = 0; p != null && i + 1 < p.length; i += 2) {
            pts.add(new PointF(p[i] + dx, p[i + 1] + dy));
        }
        color = params.getInt("color", color);
        strokeWidth = params.getInt("width", strokeWidth);
        kind = params.getInt("kind", kind);
        editing = true;
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touch(event.getActionMasked(), event.getX(), event.getY());
        refresh();
        return true;
    }

    void drawPaths(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPaths(canvas);
    }

    /**
     * Renders the result into a picture in the cache folder and adds it to the container, or
     * replaces the edited shape. false when there is nothing to add.
     */
    public boolean done(textContainer container) {
        if (paths.isEmpty()) {
            return false;
        }
        RectF bounds = new RectF(), r = new RectF();
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).computeBounds(r, true);
            float margin = paints.get(i).getStrokeWidth() / 2 + 2;
            r.inset(-margin, -margin);
            if (i == 0) {
                bounds.set(r);
            } else {
                bounds.union(r);
            }
        }
        int left = (int) Math.floor(bounds.left), top = (int) Math.floor(bounds.top);
        int w = Math.max(1, (int) Math.ceil(bounds.right) - left), h = Math.max(1, (int) Math.ceil(bounds.bottom) - top);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-left, -top);
        drawPaths(canvas);
        File file = commonFuncs.getCacheFile(commonFuncs.generateName("tool") + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        float[] p = new float[pts.size() * 2];
        for (int i = 0; i < pts.size(); i++) {
            p[2 * i] = pts.get(i).x;
            p[2 * i + 1] = pts.get(i).y;
        }
        Bundle params = new Bundle();
        params.putFloatArray("points", p);
        params.putInt("color", color);
        params.putInt("width", strokeWidth);
        params.putInt("kind", kind);
        params.putFloat("x", left);
        params.putFloat("y", top);
        ImageSource src = new ImageSource(file.getPath());
        if (editing) {
            container.editCurrShape(shapeType, src, false, w, h);
            container.getCurrentShape().setX(left);
            container.getCurrentShape().setY(top);
        } else {
            container.addNewShape(shapeType, src, false, left, top, w, h);
        }
        container.getCurrentShape().setToolParams(params);
        return true;
    }

    public void clearMe() {
        pts.clear();
        paths.clear();
        paints.clear();
        editing = false;
        refresh();
    }
}
