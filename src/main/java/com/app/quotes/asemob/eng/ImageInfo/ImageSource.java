package com.app.quotes.asemob.eng.ImageInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Where a picture comes from: a file in the app's assets or a local file.
 * TODO(job 6 shapes): skeleton only.
 */
public class ImageSource {

    public enum SourceType {
        none,
        assets,
        local_file
    }

    private SourceType sourceType = SourceType.none;
    private String path = null;

    public ImageSource() {
    }

    /** A local file. */
    public ImageSource(String localFilePath) {
        setLocalFilePath(localFilePath);
    }

    /** From toBundle (keys imgSrcPath, imgSrcSourceType); a null bundle gives an empty source. */
    public ImageSource(Bundle bundle) {
        // TODO(job 6 shapes)
    }

    public void setLocalFilePath(String path) {
        this.path = path;
        sourceType = SourceType.local_file;
    }

    /** internal: the path is inside the app's own assets. */
    public void setAssetsPath(String path, boolean internal) {
        this.path = path;
        sourceType = SourceType.assets;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getPath() {
        return path;
    }

    public Bundle toBundle() {
        return new Bundle(); // TODO(job 6 shapes)
    }

    /** The decoded picture, or null when the source is empty or can't be read. */
    public Bitmap getBitmap(Context context) {
        return null; // TODO(job 6 shapes)
    }
}
