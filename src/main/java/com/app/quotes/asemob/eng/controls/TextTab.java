/*
 * Fragment for the text tab. Like the shape tab, it wires each option_ui directly inside its
 * selected and unselected panels to MainActivity.doActionFor, tagged as a text action, and
 * togglePanels shows one panel at a time. Unlike the shape tab, it sets the starting panel itself
 * from the activity's current text selection. It also reports where the text-styles button sits on
 * screen in window coordinates.
 */
package com.app.quotes.asemob.eng.controls;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.undo.History;

public class TextTab extends Fragment {

    View v;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a rect of the button's size at the origin, then shifts it by its window location. A
     * 120x48 button at (300,1500) gives Rect(300,1500,420,1548). Returns null when the layout has
     * no such button, and needs onCreateView to have run first, since v is read directly.
     */
    public Rect getTextStylesButtonRegion(){
        View textStyle=v.findViewById(R.id.ui_text_styles);
        if(textStyle!=null) {
            int[] location = new int[]{0, 0};
            textStyle.getLocationInWindow(location);
            Rect rect = new Rect(0, 0, textStyle.getWidth(), textStyle.getHeight());
            rect.offset(location[0], location[1]);
            return rect;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_text_tab, container, false);
        ViewGroup unselectedGroup = (ViewGroup) v.findViewById(R.id.text_unselected);
        ViewGroup selectedGroup = (ViewGroup) v.findViewById(R.id.text_selected);
        addClickListenersTo(unselectedGroup);
        addClickListenersTo(selectedGroup);
        // A curr_id of -1 means no text is selected, so a recreated view opens on the panel that
        // matches the current selection.
        boolean isSelected= ((MainActivity)getActivity()).textContain.curr_id!=-1;
        togglePanels(isSelected);
        return v;
    }

    /**
     * Only direct children of the group are scanned, and the host must be a MainActivity when a
     * click arrives.
     */
    void addClickListenersTo(ViewGroup group){
        for (int i = 0; i < group.getChildCount(); i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof option_ui) {
                final option_ui childOptionUi = (option_ui) childAt;
                childOptionUi.setActionEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).doActionFor(childOptionUi.actionDo, History.ComponentType.text);
                    }
                });
            }
        }

    }
    public void togglePanels(boolean isSelected){
        // Before onCreateView this does nothing, and onCreateView then applies the selection state
        // itself.
        if(v==null) return;
        ViewGroup unsel=(ViewGroup) v.findViewById(R.id.text_unselected);
        ViewGroup sel=(ViewGroup) v.findViewById(R.id.text_selected);
        unsel.setVisibility(!isSelected ?View.VISIBLE:View.GONE);
        sel.setVisibility(isSelected?View.VISIBLE:View.GONE);
    }


}
