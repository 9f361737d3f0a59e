package com.app.quotes.asemob.eng.ImageInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where a picture comes from: a file in the app's assets or a local file.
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
        if (bundle != null) {
            path = bundle.getString("imgSrcPath");
            sourceType = SourceType.valueOf(bundle.getString("imgSrcSourceType", SourceType.none.name()));
        }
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

    public String getPath() {
        return path;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("imgSrcPath", path);
        bundle.putString("imgSrcSourceType", sourceType.name());
        return bundle;
    }

    /** The decoded picture (sampled down to at most 2048 px), or null when the source is empty or can't be read. */
    public Bitmap getBitmap(Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            return decode(context, options);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        InputStream in = sourceType == SourceType.assets ? context.getAssets().open(path) : new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
