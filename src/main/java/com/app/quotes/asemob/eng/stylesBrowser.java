package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;

/**
 * Lists the text styles of the assets and the saved ones. TODO(job 5 styles): skeleton only.
 */
public class stylesBrowser extends Dialog {

    public interface stylePickEvent {
        void loadStyle(String path, boolean internal);

        void removeStyle(String path);
    }

    public stylesBrowser(Context context, stylePickEvent listener) {
        super(context);
    }
}
