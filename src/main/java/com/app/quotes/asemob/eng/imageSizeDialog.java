package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;

/**
 * Width and height of the picture. TODO(job 9 background): skeleton only.
 */
public class imageSizeDialog extends Dialog {

    public interface imageSizeListener {
        void onSizePicked(int width, int height, boolean forced);
    }

    public imageSizeDialog(Context context, boolean isPhoto, int width, int height, imageSizeListener listener) {
        super(context);
    }
}
