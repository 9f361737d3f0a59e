/*
 * Builds a panel from the presets_panel layout and acts as a container for caller-supplied views.
 * addPreset appends each view to the addingSpace child, and every view shares the one LayoutParams
 * object made in the constructor. The progress bar is shown with startLoading and taken out of the
 * layout with hideProgress, and removeAll clears the added views.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.quotes.asemob.eng.R;

public class presets_holder extends LinearLayout {

    LinearLayout space;
    ProgressBar progress;
    LinearLayout.LayoutParams layoutParams;

    public presets_holder(Context context) {
        super(context);
        inflate(getContext(), R.layout.presets_panel, this);
        space = findViewById(R.id.addingSpace);
        progress = findViewById(R.id.loading_progress);

        // A single params object is reused for every added view: wrap-content size, 5dp left and
        // right margins, 2dp top and bottom margins, and centered gravity.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = dpToPixels(5);
        layoutParams.leftMargin = dpToPixels(5);

        layoutParams.topMargin = dpToPixels(2);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPixels(2);
    }

    public void addPreset(View view) {
        space.addView(view, layoutParams);
    }

    public void hideProgress() {
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        progress.setVisibility(LinearLayout.GONE);
    }

    public void removeAll() {
        space.removeAllViews();
    }

    /**
     * Converts dp to pixels with the current display density and truncates toward zero; for
     * example, 5dp at density 2.0 gives 10 pixels.
     */
    int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()
        );
    }

    public void startLoading() {
        progress.setVisibility(LinearLayout.VISIBLE);
    }
}
