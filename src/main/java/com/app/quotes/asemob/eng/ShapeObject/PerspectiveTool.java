package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.view.View;

import com.app.quotes.asemob.eng.textContainer;

/**
 * Four corner handles over the selected object. TODO(job 7 perspective): skeleton only.
 */
public class PerspectiveTool extends View {

    public PerspectiveTool(Context context) {
        super(context);
    }

    /** Shows the handles at the target's corners (its current perspective, if any). */
    public void enable(textContainer.ObjectComponent target) {
        // TODO(job 7 perspective)
    }

    public void disable() {
        setVisibility(GONE); // TODO(job 7 perspective)
    }

    /** The corners as the object's setPerspective takes them. */
    public float[] getCorners() {
        return null; // TODO(job 7 perspective)
    }
}
