package com.app.quotes.asemob.eng.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.undo.History;

/**
 * Panel for the background, written like TextTab and ShapesTab: clicks are sent to MainActivity
 * as background actions.
 */
public class BackgroundTab extends Fragment {

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_background_tab, container, false);
        ViewGroup group = (ViewGroup) v.findViewById(R.id.bg_options);
        for (int i = 0; i < group.getChildCount(); i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof option_ui) {
                final option_ui childOptionUi = (option_ui) childAt;
                childOptionUi.setActionEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).doActionFor(childOptionUi.actionDo, History.ComponentType.bg);
                    }
                });
            }
        }
        togglePhotoOptions(((MainActivity) getActivity()).hasBitmapBg());
        return v;
    }

    /** Crop (66) is offered only while the background is a photo. Does nothing before the view exists. */
    public void togglePhotoOptions(boolean isPhoto) {
        if (v == null) return;
        v.findViewById(R.id.ui_bg_crop).setVisibility(isPhoto ? View.VISIBLE : View.GONE);
    }
}
