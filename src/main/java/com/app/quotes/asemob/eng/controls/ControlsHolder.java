package com.app.quotes.asemob.eng.controls;

import android.graphics.Rect;
import android.support.v4.app.Fragment;

/**
 * The tools panel with its tabs: themes, text, shapes, background. TODO(job 1 start): skeleton only.
 */
public class ControlsHolder extends Fragment {

    public int getTab() {
        return 0; // TODO(job 1 start)
    }

    public Rect getTextStylesButtonRegion() {
        return null; // TODO(job 5 styles)
    }

    public void informPresetsChanged() {
        // TODO(job 13 projects)
    }

    public void informTextSelectionChanged(boolean selected) {
        // TODO(job 2 texts)
    }

    public void informShapeSelectionChanged(boolean selected, int shapeType) {
        // TODO(job 6 shapes)
    }

    public void informBgTypeChanged(boolean isPhoto) {
        // TODO(job 9 background)
    }
}
