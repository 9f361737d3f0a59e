/*
 * Fills the export dialog's width and height fields and couples them. keepAspect puts a watcher on
 * each field that rewrites the other from a fixed ratio, and the shared updating flag stops the
 * two watchers from driving each other. The owner attaches the gallery, share and social actions
 * and reads the fields and getSelectedFormat when one is tapped.
 */
package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

/**
 * Export size, format and target. The fields start at the actual size when the dimensions are
 * forced, else at the picture's aspect with the longer side at DIM_PRESET_DEFAULT (as action 65
 * does); typing one side sets the other to keep that aspect. JPG is disabled over transparency.
 */
public class export_image_dialog extends Dialog {

    public EditText widthVal;
    public EditText heightVal;
    public View gallerySaveButton;
    private RadioButton jpg;
    /**
     * This is true while a watcher writes the other field, so that field's own watcher ignores the
     * change instead of writing back.
     */
    private boolean updating = false;

    public export_image_dialog(Context context, int width, int height, boolean forcedDims, int actualWidth,
                               int actualHeight, boolean hasTransparency) {
        super(context);
        setContentView(R.layout.export_image_dialog);
        widthVal = (EditText) findViewById(R.id.export_width);
        heightVal = (EditText) findViewById(R.id.export_height);
        gallerySaveButton = findViewById(R.id.export_gallery);
        jpg = (RadioButton) findViewById(R.id.export_jpg);
        jpg.setEnabled(!hasTransparency);
        if (!forcedDims) {
            // Integer division rounds down; e.g. a 1600×900 picture becomes DIM_PRESET_DEFAULT
            // wide and DIM_PRESET_DEFAULT × 900 / 1600 high.
            actualWidth = appDefault.DIM_PRESET_DEFAULT * width / Math.max(width, height);
            actualHeight = appDefault.DIM_PRESET_DEFAULT * height / Math.max(width, height);
        }
        widthVal.setText(String.valueOf(actualWidth));
        heightVal.setText(String.valueOf(actualHeight));
        // The watchers are added after the first setText, so filling the fields triggers no
        // watcher. Both ratios come from the starting sizes, e.g. 1000×500 gives 0.5 and 2.
        keepAspect(widthVal, heightVal, (float) actualHeight / actualWidth);
        keepAspect(heightVal, widthVal, (float) actualWidth / actualHeight);
    }

    private void keepAspect(EditText from, final EditText to, final float factor) {
        from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text reads as 0. Like any value not above 0, it leaves the
                // other field as it is.
                int value = commonFuncs.strToInt(s.toString(), 0);
                if (!updating && value > 0) {
                    updating = true;
                    // E.g. a width of 800 at ratio 0.5 sets the height to 400, and a result that
                    // rounds to 0 is raised to 1.
                    to.setText(String.valueOf(Math.max(1, Math.round(value * factor))));
                    updating = false;
                }
            }
        });
    }

    public Bitmap.CompressFormat getSelectedFormat() {
        return jpg.isChecked() ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
    }

    public void setOnGalleryButtonClicked(View.OnClickListener listener) {
        gallerySaveButton.setOnClickListener(listener);
    }

    public void setOnShareButtonClicked(View.OnClickListener listener) {
        findViewById(R.id.export_share).setOnClickListener(listener);
    }

    public void setOnSocialMediaShare(View.OnClickListener listener) {
        // One listener serves every target, so it has to tell them apart by the tapped view's id.
        for (int id : new int[]{R.id.share_whatsapp, R.id.share_facebook, R.id.share_istagram, R.id.share_twitter,
                R.id.share_tumblr, R.id.share_gplus, R.id.share_dropbox}) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
