package com.app.quotes.asemob.eng.controls;

import android.support.v4.app.Fragment;

import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;
import com.app.quotes.asemob.eng.controls.widgets.option_label;
import com.app.quotes.asemob.eng.controls.widgets.slider_ui;
import com.app.quotes.asemob.eng.undo.History;

import java.util.ArrayList;

/**
 * The option panel of one action code. TODO(job 8 panels): skeleton only.
 */
public class optionExpand extends Fragment {

    public static optionExpand newInstance(int action, History.ComponentType type, ArrayList<String> selectedReferences) {
        return new optionExpand(); // TODO(job 8 panels)
    }

    public void doCancelAction() {
        // TODO(job 8 panels)
    }

    public void addControlsForMessageLambda(option_label label, slider_ui first, slider_ui second, slider_ui third,
                                            slider_ui fourth, DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        // TODO(job 9 background adjustments)
    }
}
