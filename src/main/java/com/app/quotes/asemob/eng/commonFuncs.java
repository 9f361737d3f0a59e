package com.app.quotes.asemob.eng;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Small static helpers shared by the activity, the dialogs and the file picker.
 */
public class commonFuncs {

    private static final Random random = new Random();
    private static int nameCounter = 0;

    public static int dpToPxInt(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Unique within this run: the prefix, the time in milliseconds and a counter.
     */
    public static synchronized String generateName(String prefix) {
        return prefix + System.currentTimeMillis() + "_" + (++nameCounter);
    }

    /**
     * A file of that name in KurdLab/.cache, which is created (with .nomedia) when missing.
     */
    public static File getCacheFile(String name) {
        File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/.cache");
        putNoMediaHere(cacheDir);
        return new File(cacheDir, name);
    }

    /**
     * Width and height of the picture file; throws when it cannot be decoded.
     */
    public static int[] getDimensionsFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth < 1 || options.outHeight < 1) {
            throw new IllegalArgumentException("cannot decode " + path);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * The lower-case text after the last dot of the name, or "" when there is none.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append((char) ('a' + random.nextInt(26)));
        }
        return builder.toString();
    }

    public static void putEmptyFileHere(File dir, String name) {
        try {
            dir.mkdirs();
            new File(dir, name).createNewFile();
        } catch (IOException ignore) {
        }
    }

    public static void putNoMediaHere(File dir) {
        putEmptyFileHere(dir, ".nomedia");
    }

    public static int strToInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
