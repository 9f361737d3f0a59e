package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * Lists the text styles of assets textstyles/ (internal, path textstyles/name) and the saved ones
 * (absolute path, with a remove button), each with its thumb.
 */
public class stylesBrowser extends Dialog {

    public interface stylePickEvent {
        void loadStyle(String path, boolean internal);

        void removeStyle(String path);
    }

    public stylesBrowser(Context context, final stylePickEvent listener) {
        super(context);
        LinearLayout list = projectsBrowser.makeList(this);
        String[] names = new String[0];
        try {
            names = context.getAssets().list("textstyles");
        } catch (IOException ignore) {
        }
        // An entry whose thumb can't be opened is no style folder: it is skipped, as ThemesTab does.
        for (final String name : names) {
            try {
                projectsBrowser.addRow(this, list, BitmapFactory.decodeStream(context.getAssets().open("textstyles/" + name + "/thumb")), null, new Runnable() {
                    @Override
                    public void run() {
                        listener.loadStyle("textstyles/" + name, true);
                    }
                }, null);
            } catch (IOException ignore) {
            }
        }
        for (final File dir : projectsBrowser.savedDirs("textstyles")) {
            projectsBrowser.addRow(this, list, BitmapFactory.decodeFile(dir + "/thumb"), null, new Runnable() {
                @Override
                public void run() {
                    listener.loadStyle(dir.getPath(), false);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.removeStyle(dir.getPath());
                }
            });
        }
    }
}
