/*
 * Toolbar that shows one entry of a caller-owned list of ShapeComponent.ColorTolerance through an
 * embedded colorButton, and tracks which entry is current with currIndex. The list is never
 * stored, so each method that reads or edits it takes it as a parameter. Every button press, and
 * every display change the color button reports, is passed to the OnRemoveColorToolsAction
 * listener. Until setListener is called these presses do nothing.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.colorPickerDialog;

import java.util.ArrayList;

public class removeColorTools extends LinearLayout {

    private OnRemoveColorToolsAction listener = null;

    colorButton currColor;

    /**
     * Starts at 0 and is never clamped, so it may point past the end of the list; the modify
     * methods check it before use.
     */
    int currIndex = 0;

    public int getCurrIndex() {
        return currIndex;
    }

    /**
     * Stores ind as is and shows ind + 1 on the button, so index 0 displays 1. The entry's c value
     * is shown only when ind is below list.size(); for a 3-entry list, ind 3 shows number 4 but
     * keeps the previous color.
     */
    public void setCurrIndex(ArrayList<ShapeComponent.ColorTolerance> list, int ind) {
        currIndex = ind;
        if (currColor != null)
            currColor.setNumberToView(ind + 1);

        if (ind < list.size())
            setCurrColor(list.get(currIndex).c);
    }

    /**
     * The widget makes no list edits in response to these callbacks; the implementer decides what
     * add, remove, next and previous do and then calls setCurrIndex.
     */
    public interface OnRemoveColorToolsAction {
        void requestAdd();

        void requestRemove();

        void pickColor();

        void changedColor(int new_color);

        void requestNext();

        void requestPrev();
    }

    public void setListener(OnRemoveColorToolsAction listener) {
        this.listener = listener;
    }

    /**
     * Skips setDisplayColor when the shown color already equals c. The click handler below relies
     * on setDisplayColor to reach listener.changedColor.
     */
    public void setCurrColor(int c) {
        if (currColor.getDisplayColor() != c)
            currColor.setDisplayColor(c);
    }

    /**
     * Out-of-range indexes are silently ignored. The button display is not refreshed here, so call
     * setCurrColor if the shown color must follow.
     */
    public void modifyCurrentColor(ArrayList<ShapeComponent.ColorTolerance> list, int c) {
        if (currIndex >= 0 && currIndex < list.size())
            list.get(currIndex).c = c;
    }

    /**
     * Same bounds rule as modifyCurrentColor, but it writes the t field of the current entry.
     */
    public void modifyCurrentTolerance(ArrayList<ShapeComponent.ColorTolerance> list, int tolerance) {
        if (currIndex >= 0 && currIndex < list.size())
            list.get(currIndex).t = tolerance;
    }

    public removeColorTools(Context context, int startCol) {
        super(context);
        inflate(getContext(), R.layout.remove_color_tools, this);

        // The color button is built in code rather than in the layout, then added to
        // remCol_cHolder so that it fills the holder.
        currColor = new colorButton(getContext(), 1, startCol, null, false);
        currColor.toggleNumberView(true);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup holder = findViewById(R.id.remCol_cHolder);
        holder.addView(currColor, layoutParams);
        // Any display change the button reports is passed to changedColor, whether it came from
        // the picker dialog or from setCurrColor.
        currColor.setOnColorNotifyChange(new colorButton.colorChangeNotify() {
            @Override
            public void colorDisplayChanged(int color) {
                if (listener != null)
                    listener.changedColor(color);
            }
        });

        currColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                // The dialog opens with the currently shown color so the user edits from that
                // value.
                colorPickerDialog colorPickerDialog = new colorPickerDialog(source.getContext(), currColor.getDisplayColor(),
                        new colorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                currColor.setDisplayColor(color);//display color will call colorChangeNotify , who triggers the listener.changedColor
                            }
                        });
                colorPickerDialog.show();

            }
        });

        // This button and the four below only pass the press to the listener; with no listener set
        // they do nothing.
        findViewById(R.id.remCol_pick).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                if (listener != null)
                    listener.pickColor();
            }
        });

        findViewById(R.id.remCol_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                if (listener != null)
                    listener.requestAdd();

            }
        });

        findViewById(R.id.remCol_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                if (listener != null)
                    listener.requestRemove();

            }
        });

        findViewById(R.id.remCol_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                if (listener != null)
                    listener.requestNext();

            }
        });
        findViewById(R.id.remCol_prev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                if (listener != null)
                    listener.requestPrev();

            }
        });

    }
}
