/*
 * layersChanged rebuilds the layers strip and is called as a textContainer.LayersListener. It does
 * nothing until enable is called. makeRow inflates one row per object with a 32 dp preview drawn
 * from the object, a label, a check box shown only in selection mode, and an edit button. The
 * checked list keeps object references across rebuilds and is cut back to those still present. The
 * edit button selects its object and reports the row's window rectangle to the OnButtonsListener.
 */
package com.app.quotes.asemob.eng.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.commonFuncs;
import com.app.quotes.asemob.eng.textContainer;
import com.app.quotes.asemob.eng.undo.History;

import java.util.ArrayList;

/**
 * The layers strip: one row per object, top object first, with a preview, a word or the start of
 * the text and an edit button. A tap on a row selects its object; in selection mode it checks the
 * row instead.
 */
public class LayersHolder extends LinearLayout implements textContainer.LayersListener {

    public interface OnButtonsListener {
        void clickedQuickEditLayers(View view, History.ComponentType type, Rect region);
    }

    private OnButtonsListener listener;
    private boolean enabled = false, selectionMode = false;
    private final ArrayList<String> checked = new ArrayList<>();

    public LayersHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonsListener(OnButtonsListener listener) {
        this.listener = listener;
    }

    public void enable() {
        enabled = true;
        // Builds the rows at once, because changes made while the strip was disabled were ignored.
        layersChanged();
    }

    public void disable() {
        enabled = false;
        selectionMode = false;
        removeAllViews();
    }

    public void toggleSelectionMode() {
        selectionMode = !selectionMode;
        // Entering or leaving selection mode always starts with nothing checked.
        checked.clear();
        layersChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** The checked objects. */
    public ArrayList<String> getSelectedReferences() {
        return new ArrayList<>(checked);
    }

    @Override
    public void layersChanged() {
        if (!enabled) {
            return;
        }
        removeAllViews();
        // The container comes from the static helper on MainActivity, so it has to exist before
        // enable is called.
        textContainer container = MainActivity.helperClass.getTextContain();
        ArrayList<String> stillChecked = new ArrayList<>();
        // Children are walked from last to first. The last child is drawn on top, so the top
        // object gets the first row.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View object = container.getChildAt(i);
            // Every child of the container has to be a textContainer.ObjectComponent, or this cast
            // throws.
            String reference = ((textContainer.ObjectComponent) object).getReference();
            if (checked.contains(reference)) {
                stillChecked.add(reference);
            }
            addView(makeRow(container, object, object == container.getSelectedComponent()));
        }
        // Drops the references of objects that are no longer present; e.g. if a and b were checked
        // and b was deleted, only a is left.
        checked.retainAll(stillChecked);
    }

    private View makeRow(final textContainer container, final View object, boolean selected) {
        final String reference = ((textContainer.ObjectComponent) object).getReference();
        final boolean isText = object instanceof TextComponent;
        final View row = LayoutInflater.from(getContext()).inflate(R.layout.layer_row, this, false);
        row.setSelected(selected);
        final CheckBox check = (CheckBox) row.findViewById(R.id.layer_check);
        check.setChecked(checked.contains(reference));
        check.setVisibility(selectionMode ? VISIBLE : GONE);

        int size = commonFuncs.dpToPxInt(32);
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // An object that has not been laid out yet has zero size, so its preview stays a blank,
        // transparent bitmap.
        if (object.getWidth() > 0 && object.getHeight() > 0) {
            Canvas canvas = new Canvas(preview);
            // Fits the object inside the square and centres it; e.g. a 200×100 object in a 64 px
            // square gets scale 0.32, is drawn 64×32 and is shifted 16 px down.
            float scale = Math.min((float) size / object.getWidth(), (float) size / object.getHeight());
            canvas.translate((size - object.getWidth() * scale) / 2, (size - object.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            object.draw(canvas);
        }
        ((ImageView) row.findViewById(R.id.layer_preview)).setImageBitmap(preview);

        TextView label = (TextView) row.findViewById(R.id.layer_label);
        label.setText(isText ? ((TextComponent) object).returnText() : getContext().getString(R.string.layer_shape));
        if (((textContainer.ObjectComponent) object).isLockedObject()) {
            // A locked object shows its label through the layer_locked format.
            label.setText(getContext().getString(R.string.layer_locked, label.getText()));
        }
        if (((textContainer.ObjectComponent) object).isHiddenObject()) {
            // A hidden object gets a dimmed row and is still listed.
            label.setAlpha(0.4f);
        }

        row.findViewById(R.id.layer_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object is selected before the listener runs. The rectangle passed on is the
                // row's place in window coordinates.
                container.selectByReference(reference);
                int[] location = new int[2];
                row.getLocationInWindow(location);
                listener.clickedQuickEditLayers(v, isText ? History.ComponentType.text : History.ComponentType.shape,
                        new Rect(location[0], location[1], location[0] + row.getWidth(), location[1] + row.getHeight()));
            }
        });
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode, a tap selects the object. Inside it, a tap flips the
                // reference in checked, with remove telling whether the reference was there.
                if (!selectionMode) {
                    container.selectByReference(reference);
                } else if (checked.remove(reference)) {
                    check.setChecked(false);
                } else {
                    checked.add(reference);
                    check.setChecked(true);
                }
            }
        });
        return row;
    }
}
