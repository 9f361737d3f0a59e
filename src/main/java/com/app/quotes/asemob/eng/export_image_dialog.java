package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

/**
 * Export size, format and target. TODO(job 16 export): skeleton only.
 */
public class export_image_dialog extends Dialog {

    public EditText widthVal;
    public EditText heightVal;
    public View gallerySaveButton;

    public export_image_dialog(Context context, int width, int height, boolean forcedDims, int actualWidth,
                               int actualHeight, boolean hasTransparency) {
        super(context);
    }

    public Bitmap.CompressFormat getSelectedFormat() {
        return Bitmap.CompressFormat.PNG; // TODO(job 16 export)
    }

    public void setOnGalleryButtonClicked(View.OnClickListener listener) {
        // TODO(job 16 export)
    }

    public void setOnShareButtonClicked(View.OnClickListener listener) {
        // TODO(job 16 export)
    }

    public void setOnSocialMediaShare(View.OnClickListener listener) {
        // TODO(job 16 export)
    }
}
