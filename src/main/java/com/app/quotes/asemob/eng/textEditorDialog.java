package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;

/**
 * Edits the text of a text object. TODO(job 2 texts): skeleton only.
 */
public class textEditorDialog extends Dialog {

    public interface onTextChangedListener {
        void onTextDone(String value);
    }

    public textEditorDialog(Context context, String text, onTextChangedListener listener) {
        super(context);
    }
}
