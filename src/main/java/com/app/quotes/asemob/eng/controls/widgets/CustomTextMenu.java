/*
 * Shows a dark popup listing string-resource labels, each tied to a Runnable. addItem only records
 * a label and its action in two parallel lists, and done turns every recorded pair into a tappable
 * row in a vertical layout. Rows exist only after done runs, so items added after it stay hidden
 * until done is called again.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.commonFuncs;

import java.util.ArrayList;

/**
 * A popup list of word items. addItem collects them, done builds the list; a tap closes the
 * popup and runs the item's action.
 */
public class CustomTextMenu extends PopupWindow {

    private final LinearLayout list;
    /**
     * Parallel to actions: index i in both lists is the same item, which addItem keeps true by
     * always appending to both.
     */
    private final ArrayList<Integer> names = new ArrayList<>();
    private final ArrayList<Runnable> actions = new ArrayList<>();
    /** Whether premium-only items would show; no item is premium-only today. */
    private boolean showProItems = true;

    public CustomTextMenu(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFF37474F));
        // Being focusable and outside-touchable, with a background set, lets a tap outside the
        // popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addItem(int stringId, Runnable action) {
        names.add(stringId);
        actions.add(action);
    }

    public void done() {
        // Gives each row 12 dp of padding above and below and 24 dp at each side.
        int pad = commonFuncs.dpToPxInt(12);
        for (int i = 0; i < names.size(); i++) {
            // Copied into a final local so that each row's click listener keeps its own action.
            final Runnable action = actions.get(i);
            TextView item = new TextView(list.getContext());
            item.setText(names.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setPadding(2 * pad, pad, 2 * pad, pad);
            item.setBackgroundResource(R.drawable.word_button_bg);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is already closing when the action starts.
                    dismiss();
                    action.run();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hideFirstItem(boolean hide) {
        // Needs done to have added at least one row first. GONE also frees the row's space, so the
        // popup shrinks.
        list.getChildAt(0).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void toggleProItems(boolean show) {
        showProItems = show;
    }
}
