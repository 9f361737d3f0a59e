/*
 * Fragment for the shape tab, with two panels: one used when no shape is selected and one when a
 * shape is. Every option_ui placed directly in either panel gets a click listener that sends its
 * actionDo to MainActivity.doActionFor, tagged as a shape action. Outside code calls togglePanels
 * to switch panels and choose which editing button suits the selected shape type. It must run
 * after onCreateView, because before that the root view is null and the call does nothing.
 */
package com.app.quotes.asemob.eng.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.undo.History;

public class ShapesTab extends Fragment {
    /**
     * Root view set in onCreateView and null until then, which togglePanels checks before touching
     * any child.
     */
    View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_shapes_tab, container, false);
        ViewGroup unselectedGroup = (ViewGroup) v.findViewById(R.id.shape_unselected);
        ViewGroup selectedGroup = (ViewGroup) v.findViewById(R.id.shape_selected);
        addClickListenersTo(unselectedGroup);
        addClickListenersTo(selectedGroup);
        return v;
    }

    /**
     * Scans only direct children, so an option_ui nested in another layout inside the group gets
     * no listener. The listener calls getActivity at click time and casts it to MainActivity, so
     * the host activity must be a MainActivity.
     */
    void addClickListenersTo(ViewGroup group){
        for (int i = 0; i < group.getChildCount(); i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof option_ui) {
                final option_ui childOptionUi = (option_ui) childAt;
                childOptionUi.setActionEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).doActionFor(childOptionUi.actionDo, History.ComponentType.shape);
                    }
                });
            }
        }
    }

    public void togglePanels(boolean isSelected, int shapeType){
        if(v==null) return;
        View unsel=v.findViewById(R.id.shape_unselected);
        View sel=v.findViewById(R.id.shape_selected);
        // Reselect appears for both gallery and sticker shapes, and each edit button appears for
        // its one type. For example, SHAPE_TYPE_ARROW shows only the arrow edit button and hides
        // reselect, bezier and shape. Any other type hides all four.
        v.findViewById(R.id.ui_shape_reselect).setVisibility((shapeType==ShapeComponent.SHAPE_TYPE_GALLERY || shapeType==ShapeComponent.SHAPE_TYPE_STICKER)?View.VISIBLE:View.GONE);
        v.findViewById(R.id.ui_shape_edit_bezier).setVisibility(shapeType==ShapeComponent.SHAPE_TYPE_BEZIER?View.VISIBLE:View.GONE);
        v.findViewById(R.id.ui_shape_edit_shape).setVisibility(shapeType==ShapeComponent.SHAPE_TYPE_SHAPE?View.VISIBLE:View.GONE);
        v.findViewById(R.id.ui_shape_edit_arrow).setVisibility(shapeType==ShapeComponent.SHAPE_TYPE_ARROW?View.VISIBLE:View.GONE);
        // The two panels take opposite states, so exactly one of them is visible after this call.
        unsel.setVisibility(!isSelected ?View.VISIBLE:View.GONE);
        sel.setVisibility(isSelected ?View.VISIBLE:View.GONE);
    }
}
