package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;

/**
 * Contact form dialog, built by MainActivity's unused rateApp runnable. TODO(job 17 menus): skeleton only.
 */
public class ContactDialog extends Dialog {

    public ContactDialog(Context context, String deviceInfo) {
        super(context);
    }
}
