/*
 * Hosts four tool tab fragments inside one panel and switches between them by visibility only.
 * onCreate adds the four child fragments under the tags tab0 to tab3 into their page containers.
 * The getter and inform methods look the fragments up by those tags and forward selection and
 * background changes to them. Selecting a text or shape object also brings its tab to the front.
 */
package com.app.quotes.asemob.eng.controls;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.quotes.asemob.eng.R;

/**
 * The tools panel: a strip of tab words over the pages themes (0), text (1), shapes (2) and
 * background (3). The four tab fragments stay alive; switching only shows one page, so their
 * state survives. It starts on the tab of the argument currTab.
 */
public class ControlsHolder extends Fragment {

    private static final int[] PAGES = {R.id.tab_page_themes, R.id.tab_page_text, R.id.tab_page_shapes, R.id.tab_page_bg};
    private static final int[] BUTTONS = {R.id.tab_themes, R.id.tab_text, R.id.tab_shapes, R.id.tab_background};

    private int tab = 0;
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without a currTab argument the panel opens on tab 0, the themes page.
            tab = getArguments().getInt("currTab");
        }
        // On recreation the child fragment manager restores the four tabs itself, so adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            FragmentTransaction FT = getChildFragmentManager().beginTransaction();
            FT.add(PAGES[0], new ThemesTab(), "tab0");
            FT.add(PAGES[1], new TextTab(), "tab1");
            FT.add(PAGES[2], new ShapesTab(), "tab2");
            FT.add(PAGES[3], new BackgroundTab(), "tab3");
            FT.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.controls_holder, container, false);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int index = i;
            v.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
        // Now that the views exist, shows the tab taken from the arguments or from an earlier
        // showTab call.
        showTab(tab);
        return v;
    }

    /** Before the view exists only the index is kept; onCreateView shows it. */
    private void showTab(int index) {
        tab = index;
        if (v == null) {
            return;
        }
        for (int i = 0; i < PAGES.length; i++) {
            // Exactly one page is visible and its button is marked selected. The other pages are
            // taken out of the layout with GONE.
            v.findViewById(PAGES[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
            v.findViewById(BUTTONS[i]).setSelected(i == index);
        }
    }

    private Fragment child(int index) {
        // The tags match those given in onCreate, so indexes 0 to 3 are themes, text, shapes and
        // background. The casts in the methods below depend on this order.
        return getChildFragmentManager().findFragmentByTag("tab" + index);
    }

    public int getTab() {
        return tab;
    }

    public Rect getTextStylesButtonRegion() {
        return ((TextTab) child(1)).getTextStylesButtonRegion();
    }

    public void informPresetsChanged() {
        ((ThemesTab) child(0)).updateCustomProjectsVisibility();
    }

    public void informTextSelectionChanged(boolean selected) {
        if (selected) {
            // Only a selection switches the tab. A deselection leaves the current tab in place and
            // only updates the panels.
            showTab(1);
        }
        ((TextTab) child(1)).togglePanels(selected);
    }

    public void informShapeSelectionChanged(boolean selected, int shapeType) {
        if (selected) {
            showTab(2);
        }
        ((ShapesTab) child(2)).togglePanels(selected, shapeType);
    }

    public void informBgTypeChanged(boolean isPhoto) {
        ((BackgroundTab) child(3)).togglePhotoOptions(isPhoto);
    }
}
