/*
 * Shows a dialog that lists saved project folders from external storage, each row with a thumbnail
 * and name, and forwards taps to a projectPickEvent. The constructor calls makeList to set a
 * scrolling column as the dialog content, asks savedDirs for the matching folders, and calls
 * addRow once per folder with two Runnables that pass the folder path to the listener. The three
 * static helpers are package-level so stylesBrowser can build its list the same way, which it does
 * for both asset styles and saved styles.
 */
package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.quotes.asemob.eng.controls.widgets.preset_ui;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Lists the saved projects with thumb and name: a tap loads one, remove removes it.
 * propertiesPicker and fragmentManager stay as MainActivity passes them; the list needs neither.
 */
public class projectsBrowser extends Dialog {

    /**
     * Both callbacks receive the absolute folder path of the row, such as the external storage
     * root followed by /KurdLab/project/<name>.
     */
    public interface projectPickEvent {
        void loadProject(String path);

        void removeProject(String path);
    }

    public projectsBrowser(Context context, boolean propertiesPicker, FragmentManager fragmentManager, final projectPickEvent listener) {
        super(context);
        LinearLayout list = makeList(this);
        // savedDirs never returns null; with no saved projects the loop adds nothing and the
        // dialog shows an empty scroll area.
        for (final File dir : savedDirs("project")) {
            // decodeFile yields null when the thumb file is missing or can't be decoded, and that
            // null is handed to the row as is.
            addRow(this, list, BitmapFactory.decodeFile(dir + "/thumb"), dir.getName(), new Runnable() {
                @Override
                public void run() {
                    listener.loadProject(dir.getPath());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.removeProject(dir.getPath());
                }
            });
        }
    }

    /**
     * The folders of KurdLab/kind that hold a data.project and no "deleted" marker, by name.
     */
    static File[] savedDirs(String kind) {
        // listFiles returns null when the folder does not exist or can't be read. A plain file is
        // rejected by the filter because no data.project can exist beneath it.
        File[] dirs = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/" + kind).listFiles(new FileFilter() {
            @Override
            public boolean accept(File dir) {
                return new File(dir, "data.project").exists() && !new File(dir, "deleted").exists();
            }
        });
        // Turning null into an empty array lets callers loop over the result without a check.
        dirs = dirs == null ? new File[0] : dirs;
        // Files compare by their path strings, and all of them share one parent, so this orders by
        // folder name; the comparison is case-sensitive on Android, so "B" comes before "a".
        Arrays.sort(dirs);
        return dirs;
    }

    static LinearLayout makeList(Dialog dialog) {
        ScrollView scroll = new ScrollView(dialog.getContext());
        LinearLayout list = new LinearLayout(dialog.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // The scroll view becomes the whole dialog content; rows added later to the returned
        // column appear inside it.
        dialog.setContentView(scroll);
        return list;
    }

    /**
     * A tap on the thumb or the name picks and closes; the remove button (when remove is given)
     * removes and drops the row.
     */
    static void addRow(final Dialog dialog, final LinearLayout list, Bitmap thumb, String name, final Runnable pick, final Runnable remove) {
        final LinearLayout row = new LinearLayout(dialog.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        // One listener serves both the thumb and the label. pick runs before dismiss, so the
        // caller gets the choice while the dialog is still showing.
        View.OnClickListener pickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick.run();
                dialog.dismiss();
            }
        };
        preset_ui preset = new preset_ui(dialog.getContext());
        preset.setContent(thumb, pickListener);
        row.addView(preset);
        TextView label = new TextView(dialog.getContext());
        label.setText(name);
        label.setPadding(commonFuncs.dpToPxInt(8), 0, 0, 0);
        label.setOnClickListener(pickListener);
        // Width 0 with weight 1 gives the label all remaining width, which keeps the remove button
        // at the right end of the row.
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (remove != null) {
            Button button = new Button(dialog.getContext());
            button.setText(R.string.browser_remove);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open after a removal, so several rows can be removed one
                    // after another.
                    remove.run();
                    list.removeView(row);
                }
            });
            row.addView(button);
        }
        list.addView(row);
    }
}
