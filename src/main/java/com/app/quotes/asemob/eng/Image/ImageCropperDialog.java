package com.app.quotes.asemob.eng.Image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;

/**
 * Crop dialog for pictures, backgrounds and textures. TODO(job 6 crop): skeleton only.
 */
public class ImageCropperDialog extends Dialog {

    public interface OnCropEventListener {
        /** cropRegion in percent of the source picture; dims only when they were asked for. */
        void cropDone(RectF cropRegion, int rotation, boolean circular, boolean flipHor, boolean flipVer, int[] dims);
    }

    public ImageCropperDialog(Context context, ImageSource source, RectF portion, int rotation, boolean circular,
                              boolean usePortion, boolean flipHor, boolean flipVer, boolean askDimensions) {
        super(context);
    }

    public void setCropListener(OnCropEventListener listener) {
        // TODO(job 6 crop)
    }

    public void lockAspect(boolean lock) {
        // TODO(job 6 crop)
    }

    public void setAspectAndLock(int width, int height) {
        // TODO(job 6 crop)
    }

    public void setCircularSupported(boolean supported) {
        // TODO(job 6 crop)
    }
}
