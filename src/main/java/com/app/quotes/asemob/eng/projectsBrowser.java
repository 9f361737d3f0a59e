package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Lists the saved projects. TODO(job 13 projects): skeleton only.
 */
public class projectsBrowser extends Dialog {

    public interface projectPickEvent {
        void loadProject(String path);

        void removeProject(String path);
    }

    public projectsBrowser(Context context, boolean propertiesPicker, FragmentManager fragmentManager, projectPickEvent listener) {
        super(context);
    }
}
