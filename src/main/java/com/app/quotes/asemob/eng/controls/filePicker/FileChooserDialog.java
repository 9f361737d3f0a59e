/*
 * Shows a dialog that lists one directory at a time in a RecyclerView and reports either a single
 * clicked file or a set of checked files, together with the current path, to a ChooserListener.
 * onCreate inflates the layout, wires the views, adapter and icons, and then calls loadItems on
 * the start directory. loadItems filters and sorts the entries and hands them to ItemsAdapter,
 * whose rows are bound by ItemHolder. Row clicks and checkbox changes come back through the
 * OnItemClickListener methods: a directory click reloads the list, and check changes edit
 * checkedItems, which the adapter reads back through shouldCheckItem whenever it binds a row.
 */
package com.app.quotes.asemob.eng.controls.filePicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.commonFuncs;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserDialog extends AlertDialog
        implements ItemHolder.OnItemClickListener , View.OnClickListener {
    /**
     * FILE_CHOOSER ends on the first file clicked and FILES_CHOOSER gives files checkboxes; in
     * DIRECTORY_CHOOSER, as in FILES_CHOOSER, only the done button reports a result.
     */
    public enum  ChooserType{
        FILES_CHOOSER,
        DIRECTORY_CHOOSER,
        FILE_CHOOSER
    }
    public interface ChooserListener{
        /**
         * onSelectFiles is called from the done button with the directory shown at that moment and
         * every file checked so far.
         */
        void onSelectFiles(String currentPath, ArrayList<File> selectedFiles);
        void onFileSelected(File file);
    }

    private int fileIconId = R.drawable.file_picker_file;
    private int directoryIconId = R.drawable.file_picker_folder;

    private RecyclerView rvItems;
    private ItemsAdapter itemsAdapter;
    private Drawable drawableFile, drawableDir;
    private TextView tvCurrentDir;
    private TextView tvSelectedCount;
    private String currentDirPath;
    private ImageButton btnPrevDir;
    Button btnSelectDir;
    private String[] fileFormats;
    /**
     * Holds the checked files from every directory visited, in the order they were checked. It is
     * not cleared when the directory changes, so a selection can span folders, and membership is
     * matched by path through Item.equals.
     */
    ArrayList<File> checkedItems = new ArrayList<>();

    private String initDir;
    private String title;
    private String doneText;

    private ChooserType chooserType;
    private ChooserListener chooserListener;

    /**
     * The icon ids replace the field defaults, so they must be valid drawable ids. The title is
     * shown only when it is non-empty, a null doneText hides the done button, and a null initDir
     * starts at the external storage root.
     */
    public FileChooserDialog(Context context, ChooserType chooserType,String title, String doneText,
                             String initDir, String[] fileFormats, int fileIconID, int directoryIconID,
                             ChooserListener chooserListener) {
        super(context);
        this.chooserType = chooserType;
        this.title = title;
        this.fileFormats = fileFormats;

        this.fileIconId = fileIconID;
        this.directoryIconId = directoryIconID;
        this.initDir = initDir;
        this.doneText = doneText;
        this.chooserListener = chooserListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Any exception from the feature request is ignored, and the dialog is still built.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){}
        View view = LayoutInflater.from(getContext()).inflate(R.layout.filepicker_fragment, null);
        setContentView(view);

        findViews(view);

        setListeners();

        if(title != null && !title.isEmpty()) {
            view.findViewById(R.id.filepicker_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.filepicker_title)).setText(title);
        }
        if(doneText != null){
            btnSelectDir.setText(doneText);
        }else
            btnSelectDir.setVisibility(View.GONE);

        // The dialog serves both as the row listener and as the source of checked state for the
        // adapter.
        itemsAdapter = new ItemsAdapter(this,this) ;
        rvItems.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvItems.setAdapter(itemsAdapter);

        drawableDir = ContextCompat.getDrawable(view.getContext(), directoryIconId);
        drawableFile = ContextCompat.getDrawable(view.getContext(), fileIconId);

        // This runs last because loadItems needs the adapter and both drawables set above.
        loadItems(initDir == null? Environment.getExternalStorageDirectory().getPath() : initDir);

    }
    @Override
    public void onItemClick(Item item) {
        // Directories always open in place. A file closes the dialog only in FILE_CHOOSER mode
        // with a listener set; otherwise the click is ignored here, and checking is done through
        // the row's checkbox.
        if(item.isDirectory()){
            loadItems(item.getPath());
        }else if(chooserType == ChooserType.FILE_CHOOSER){
            if (chooserListener != null) {
                chooserListener.onFileSelected(item);
                dismiss();
            }
        }
    }

    public boolean shouldCheckItem(File file){
        return checkedItems.contains(file);
    }
    @Override
    public void onItemCheck(Item item) {
        // This is reached only when a checkbox turns on. The label then shows the list size, for
        // example 3 after three checks and 2 after one of them is unchecked.
        checkedItems.add(item);
        tvSelectedCount.setVisibility(View.VISIBLE);
        tvSelectedCount.setText(""+checkedItems.size());
    }
    @Override
    public void onItemUnCheck(Item item) {
        checkedItems.remove(item);
        tvSelectedCount.setVisibility(View.VISIBLE);
        tvSelectedCount.setText(""+checkedItems.size());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.previous_dir_imagebutton){
            // At a root the parent is null, so the button does nothing.
            File file = new File(currentDirPath);
            if(file.getParent() != null)
                loadItems(file.getParent());
        }else if(id == R.id.select_dir_button){
            // The live checkedItems list is handed over rather than a copy.
            chooserListener.onSelectFiles(currentDirPath,checkedItems);
            dismiss();
        }
    }
    private void loadItems(String path) {
        // The path and label change before listing. When listFiles returns null (not a directory,
        // or it cannot be listed), the label shows the new path while the old rows stay.
        currentDirPath = path;
        tvCurrentDir.setText(path);
        File dir = new File(path);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
//              check if file is readable
                if (!file.canRead())
                    return false;

                // When formats are given, a file is kept only if its extension equals one of them,
                // and an extension of one character or less never matches. Otherwise only
                // directories whose names do not start with a dot are kept, so with no formats no
                // plain files are listed.
                if(fileFormats != null && fileFormats.length > 0 && file.isFile()){
                    if(fileFormats != null) {
                        String ext = commonFuncs.getFileExtension(file);
                        if(ext.length() > 1) {
                            for (String format : fileFormats) {
                                if (ext.equals(format)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        return true;
                    }
                } else{
                    if (file.isDirectory()) {
                        if (file.getName().startsWith(".")) {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        List<Item> items = new ArrayList<>();
        if(files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files in FILES_CHOOSER get a checkbox, and the icon follows isFile.
            items.add(new Item(file.getPath(), file.isFile() ? drawableFile : drawableDir,
                    !file.isDirectory() && (this.chooserType == ChooserType.FILES_CHOOSER)));
        }
        // Item.compareTo ranks directories before files and ties everything else. Because the sort
        // is stable, each group keeps the order listFiles gave.
        Collections.sort(items);
        itemsAdapter.setItems(items);
    }

    private void setListeners() {
        btnPrevDir.setOnClickListener(this);
        btnSelectDir.setOnClickListener(this);
    }

    private void findViews(View view) {
        rvItems = (RecyclerView) view.findViewById(R.id.items_recyclerview);
        btnPrevDir = (ImageButton) view.findViewById(R.id.previous_dir_imagebutton);
        btnSelectDir = (Button) view.findViewById(R.id.select_dir_button);
        tvCurrentDir = (TextView) view.findViewById(R.id.current_dir_textview);
        tvSelectedCount = (TextView) view.findViewById(R.id.selected_files_count);
    }
}
