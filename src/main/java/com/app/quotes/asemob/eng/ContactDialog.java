/*
 * Builds a small dialog in code: a message field of at least three lines above a send button,
 * stacked vertically. Pressing send passes the typed text, a blank line and the caller's device
 * info to whichever app handles a mailto intent, then closes the dialog.
 */
package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A message field; send hands the message and the device info to a mail app (mailto, no server).
 */
public class ContactDialog extends Dialog {

    public ContactDialog(final Context context, final String deviceInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText message = new EditText(context);
        message.setHint(R.string.contact_hint);
        message.setMinLines(3);
        layout.addView(message);
        Button send = new Button(context);
        send.setText(R.string.contact_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bare mailto URI names no recipient, so the recipient is left to the mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_TEXT, message.getText() + "\n\n" + deviceInfo);
                try {
                    context.startActivity(intent);
                } catch (Exception ignore) {
                }
                // The dialog closes even when no app takes the intent, because that exception is
                // dropped above.
                dismiss();
            }
        });
        layout.addView(send);
        setContentView(layout);
    }
}
