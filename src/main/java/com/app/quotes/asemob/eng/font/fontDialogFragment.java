/*
 * Lets the user pick fonts for parts of a text. setInitParams and setInterface have to be called
 * before the dialog is shown, because onCreateDialog and the OK button use the text, intervals and
 * listener. The dialog shows a read-only, selectable copy of the text above one button per font:
 * the default font, each asset in fonts/, and a file picker. Every font tap goes through
 * applyFont, which records the font for the selected range and redraws the text through showText.
 */
package com.app.quotes.asemob.eng.font;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.controls.filePicker.FileChooserDialog;
import com.app.quotes.asemob.eng.controls.functions.interval;
import com.app.quotes.asemob.eng.controls.functions.spansIntervals;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks fonts for parts of a text: the selected part of the shown text (nothing selected: all of
 * it) gets the tapped font, from assets fonts/ or from a font file. OK hands the intervals on.
 */
public class fontDialogFragment extends DialogFragment {

    public interface fontDialogInterface {
        void onOkButton(spansIntervals intervals);
    }

    private String text;
    private spansIntervals intervals;
    private fontDialogInterface listener;
    private EditText field;

    public void setInitParams(String text, spansIntervals intervals) {
        this.text = text;
        this.intervals = intervals;
    }

    public void setInterface(fontDialogInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its text and listener: close it.
        if (savedInstanceState != null) {
            // Keeps onCreateDialog from running, since it needs the text that a recreated instance
            // lacks.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.font_dialog, null);
        field = (EditText) view.findViewById(R.id.font_dialog_text);
        // Removing the key listener makes the field read-only while still letting the user select
        // a range.
        field.setKeyListener(null);
        field.setTextIsSelectable(true);
        final LinearLayout list = (LinearLayout) view.findViewById(R.id.font_dialog_list);
        // A null path stands for the default font, which is applied as a null font.
        addFont(list, getString(R.string.font_default), null);
        try {
            // Any exception while listing or naming ends the list at the fonts already added, and
            // the dialog still opens.
            for (String name : getActivity().getAssets().list("fonts")) {
                // The label drops only the last extension: "my.font.ttf" shows as "my.font" and
                // loads from "fonts/my.font.ttf".
                addFont(list, name.substring(0, name.lastIndexOf('.')), "fonts/" + name);
            }
        } catch (Exception ignore) {
        }
        Button fromFile = new Button(getActivity());
        fromFile.setText(R.string.font_from_file);
        fromFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FileChooserDialog(getActivity(), FileChooserDialog.ChooserType.FILE_CHOOSER, getString(R.string.font_from_file),
                        null, null, new String[]{"ttf", "otf"}, R.drawable.file_picker_file, R.drawable.file_picker_folder,
                        new FileChooserDialog.ChooserListener() {
                            @Override
                            public void onSelectFiles(String currentPath, ArrayList<File> selectedFiles) {
                            }

                            @Override
                            public void onFileSelected(File file) {
                                // An absolute path does not start with fonts, so customTypeface
                                // loads it as a file and not as an asset.
                                applyFont(file.getAbsolutePath());
                            }
                        }).show();
            }
        });
        list.addView(fromFile);
        // Shows the text for the first time with nothing selected.
        showText(0, 0);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.font_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the intervals object given to setInitParams, on which applyFont
                        // has called setFont.
                        listener.onOkButton(intervals);
                    }
                }).create();
    }

    /** A button showing the font's name in that font; path null is the default font. */
    private void addFont(LinearLayout list, String name, final String path) {
        Button button = new Button(getActivity());
        button.setText(name);
        button.setAllCaps(false);
        if (path != null) {
            button.setTypeface(new customTypeface(path).getTypeface(getActivity()));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFont(path);
            }
        });
        list.addView(button);
    }

    private void applyFont(String path) {
        // The two ends of the selection can come in either order; e.g. 7 and 3 give the range
        // 3..7. When the ends are equal and nothing is selected, the font goes to the whole text.
        int start = Math.min(field.getSelectionStart(), field.getSelectionEnd());
        int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
        if (start == end) {
            start = 0;
            end = text.length();
        }
        // Each tap makes a new customTypeface, but its Typeface is cached by path there, so a font
        // file is read only once.
        intervals.setFont(start, end, path == null ? null : new customTypeface(path));
        // The same range stays selected so another font can be tried on it.
        showText(start, end);
    }

    /** The text with its fonts, the part start..end selected. */
    private void showText(int start, int end) {
        // The spans are rebuilt from the plain text each time, so only the intervals decide the
        // fonts shown.
        SpannableString spanned = new SpannableString(text);
        for (interval part : intervals.getIntervals()) {
            // Intervals are clipped to the text; with 10 characters, 8..15 becomes 8..10 and
            // 12..15 is skipped.
            int partEnd = Math.min(part.getEnd(), text.length());
            if (part.getStart() < partEnd) {
                spanned.setSpan(new TextComponent.FontSpan(part.getFont().getTypeface(getActivity())), part.getStart(), partEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        field.setText(spanned);
        // setText drops the selection, so it is set again afterwards.
        field.setSelection(start, end);
    }
}
