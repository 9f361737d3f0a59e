package com.app.quotes.asemob.eng.layers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.textContainer;
import com.app.quotes.asemob.eng.undo.History;

import java.util.ArrayList;

/**
 * The layers strip: one row per object. TODO(job 11 layers): skeleton only.
 */
public class LayersHolder extends LinearLayout implements textContainer.LayersListener {

    public interface OnButtonsListener {
        void clickedQuickEditLayers(View view, History.ComponentType type, Rect region);
    }

    public LayersHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonsListener(OnButtonsListener listener) {
        // TODO(job 11 layers)
    }

    public void enable() {
        // TODO(job 11 layers)
    }

    public void disable() {
        // TODO(job 11 layers)
    }

    public void toggleSelectionMode() {
        // TODO(job 11 layers)
    }

    public boolean isSelectionMode() {
        return false; // TODO(job 11 layers)
    }

    public ArrayList<String> getSelectedReferences() {
        return new ArrayList<>(); // TODO(job 11 layers)
    }

    @Override
    public void layersChanged() {
        // TODO(job 11 layers)
    }
}
