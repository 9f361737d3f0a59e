package com.app.quotes.asemob.eng;

import android.content.Context;
import android.view.View;

/**
 * Guides over the working area. TODO(job 12 grid): skeleton only.
 */
public class GridPanel extends View {

    public interface OnGridUpdated {
        void gridSelectionToggled(boolean enabled);

        void gridSnapToggled(boolean enabled);

        void gridToggled(boolean visible);
    }

    public boolean selectionEnabled = false;
    public boolean snapEnabled = false;

    public GridPanel(Context context) {
        super(context);
    }

    public void setControlsListener(OnGridUpdated listener) {
        // TODO(job 12 grid)
    }

    public void toggle() {
        // TODO(job 12 grid)
    }

    public void addHorizontal() {
        // TODO(job 12 grid)
    }

    public void addVertical() {
        // TODO(job 12 grid)
    }

    public void remMarker() {
        // TODO(job 12 grid)
    }

    public void startNewFromDialog(String horizontal, String vertical) {
        // TODO(job 12 grid)
    }

    public float getCurrentMarkerPosition() {
        return 0; // TODO(job 12 grid)
    }

    public void setCurrentMarkerPosition(float position) {
        // TODO(job 12 grid)
    }

    public void toggleSelection(boolean enabled) {
        // TODO(job 12 grid)
    }

    public void setSnap(boolean enabled) {
        // TODO(job 12 grid)
    }

    /** New left of an object moved to left with that width, snapped to a vertical guide when snap is on. */
    public float snapX(float left, float width) {
        return left; // TODO(job 12 grid)
    }

    /** New top of an object moved to top with that height, snapped to a horizontal guide when snap is on. */
    public float snapY(float top, float height) {
        return top; // TODO(job 12 grid)
    }
}
