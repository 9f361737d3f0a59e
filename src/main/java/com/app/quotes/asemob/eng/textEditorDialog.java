/*
 * Builds an alert dialog around a single multi-line field that starts with the given text and the
 * cursor at its end. OK passes the field's current text to the listener; Cancel only closes the
 * dialog.
 */
package com.app.quotes.asemob.eng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Edits the text of a text object; OK hands the new text to the listener.
 */
public class textEditorDialog extends AlertDialog {

    public interface onTextChangedListener {
        void onTextDone(String value);
    }

    public textEditorDialog(Context context, String text, final onTextChangedListener listener) {
        super(context);
        final EditText field = new EditText(context);
        field.setId(android.R.id.edit);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        field.setText(text);
        // Puts the cursor after the last character; the text must not be null.
        field.setSelection(text.length());
        setView(field);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is passed exactly as typed, without trimming.
                listener.onTextDone(field.getText().toString());
            }
        });
        // With a null listener, Cancel only dismisses, because alert dialog buttons close the
        // dialog after a click.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
