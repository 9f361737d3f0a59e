package com.app.quotes.asemob.eng.controls.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.app.quotes.asemob.eng.ShapeObject.BmpPathMasks;

/**
 * Paint over a picture to erase or restore parts of it. TODO(job 6 erase): skeleton only.
 */
public class EraseBitmapDialog extends Dialog {

    public interface EraseBitmapInterface {
        void OnDoneErase(BmpPathMasks masks);
    }

    public EraseBitmapDialog(Context context, BmpPathMasks masks, Bitmap bitmap, EraseBitmapInterface listener) {
        super(context);
    }
}
