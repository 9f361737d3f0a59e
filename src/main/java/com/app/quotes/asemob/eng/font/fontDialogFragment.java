package com.app.quotes.asemob.eng.font;

import android.support.v4.app.DialogFragment;

import com.app.quotes.asemob.eng.controls.functions.spansIntervals;

/**
 * Picks fonts for parts of a text. TODO(job 3 fonts): skeleton only.
 */
public class fontDialogFragment extends DialogFragment {

    public interface fontDialogInterface {
        void onOkButton(spansIntervals intervals);
    }

    public void setInitParams(String text, spansIntervals intervals) {
        // TODO(job 3 fonts)
    }

    public void setInterface(fontDialogInterface listener) {
        // TODO(job 3 fonts)
    }
}
