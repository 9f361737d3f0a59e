package com.app.quotes.asemob.eng.controls.filePicker;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * A list item.
 * Consists of a file path and its visual representation (an icon).
 *
 */
class Item extends File implements Comparable<File> {
    private Drawable icon;
    private boolean checkable = false;

    Item(String path, Drawable icon, boolean checkable) {
        super(path);
        this.icon = icon;
        this.checkable = checkable;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Directories sort before files. Any two directories, or any two files, compare equal, so this
     * orders only by kind and never by name.
     */
    @Override
    public int compareTo(File item) {
        if(this.isDirectory() && item.isFile())
            return -1;
        else if(this.isFile() && item.isDirectory())
            return 1;
        else
            return 0;
    }

    public boolean isCheckable(){ return checkable; }

    /**
     * File.equals goes through compareTo, which here orders only by kind; equality stays by path.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof File && super.compareTo((File) obj) == 0;
    }

}
