package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.view.View;

import com.app.quotes.asemob.eng.textContainer;

/**
 * Geometric shapes dragged to size over the working area. TODO(job 7 tools): skeleton only.
 */
public class ShapesCreator extends View {

    public ShapesCreator(Context context) {
        super(context);
    }

    public void setColor(int color) {
        // TODO(job 7 tools)
    }

    public int getColor() {
        return 0; // TODO(job 7 tools)
    }

    public static final int KIND_RECTANGLE = 0;
    public static final int KIND_ELLIPSE = 1;
    public static final int KIND_TRIANGLE = 2;
    public static final int KIND_STAR = 3;

    public void setShapeKind(int kind) {
        // TODO(job 7 tools)
    }

    public int getShapeKind() {
        return KIND_RECTANGLE; // TODO(job 7 tools)
    }

    public void prepareEdit(ShapeComponent shape) {
        // TODO(job 7 tools)
    }

    /** true while a shape opened with prepareEdit is being edited. */
    public boolean isEditing() {
        return false; // TODO(job 7 tools)
    }

    /**
     * Renders the result into a picture in the cache folder and adds it to the container, or
     * replaces the edited shape. false when there is nothing to add.
     */
    public boolean done(textContainer container) {
        return false; // TODO(job 7 tools)
    }

    public void clearMe() {
        // TODO(job 7 tools)
    }
}
