package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup list of text items. TODO(job 17 menus): skeleton only.
 */
public class CustomTextMenu extends PopupWindow {

    public CustomTextMenu(Context context) {
        super(context);
    }

    public void addItem(int stringId, Runnable action) {
        // TODO(job 17 menus)
    }

    public void done() {
        // TODO(job 17 menus)
    }

    public void hideFirstItem(boolean hide) {
        // TODO(job 17 menus)
    }

    public void toggleProItems(boolean show) {
        // TODO(job 17 menus)
    }

    @Override
    public void showAsDropDown(View anchor) {
        // TODO(job 17 menus)
    }
}
