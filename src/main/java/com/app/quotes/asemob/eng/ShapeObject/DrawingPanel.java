package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.view.View;

import com.app.quotes.asemob.eng.textContainer;

/**
 * Freehand drawing over the working area. TODO(job 7 tools): skeleton only.
 */
public class DrawingPanel extends View {

    public DrawingPanel(Context context, int color, int width) {
        super(context);
    }

    public void setColor(int color) {
        // TODO(job 7 tools)
    }

    public int getColor() {
        return 0; // TODO(job 7 tools)
    }

    public void setStrokeWidth(int width) {
        // TODO(job 7 tools)
    }

    public int getStrokeWidth() {
        return 0; // TODO(job 7 tools)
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
