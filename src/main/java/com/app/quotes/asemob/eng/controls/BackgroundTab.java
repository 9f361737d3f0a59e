package com.app.quotes.asemob.eng.controls;

import android.support.v4.app.Fragment;

/**
 * Panel for the background, written like TextTab and ShapesTab: clicks are sent to MainActivity
 * as background actions. TODO(job 9 background): skeleton only.
 */
public class BackgroundTab extends Fragment {

    /** Crop (66) is offered only while the background is a photo. */
    public void togglePhotoOptions(boolean isPhoto) {
        // TODO(job 9 background)
    }
}
