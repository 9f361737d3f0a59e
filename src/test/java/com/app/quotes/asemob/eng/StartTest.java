/*
 * Starts the main activity through the shared test base and checks the first screen in two cases:
 * a plain start, and a start from a shared-picture intent. The second case starts twice, first
 * with a stream pointing at a file that does not exist and then at a real PNG, and then confirms
 * the crop dialog so that the picture becomes the background.
 */
package com.app.quotes.asemob.eng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.app.quotes.asemob.eng.Image.ImageCropperDialog;
import com.app.quotes.asemob.eng.ImageInfo.CurrImage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheDefaultPreset() {
        start();
        assertEquals(CurrImage.TYPE_GRADIENT, activity.usedImage.getType());
        assertEquals(1, activity.textContain.texts.size());
        assertEquals("Every day is a fresh page.", activity.textContain.texts.values().iterator().next().returnText());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_tools"));
        // The working area must be square, with width over height equal to 1 within 0.01.
        assertEquals(1f, activity.workingArea.getWidth() / (float) activity.workingArea.getHeight(), 0.01f);
    }

    /** A picture shared by another app: the blank preset, then the crop, then the photo background. */
    @Test
    public void sharedPictureStartsBlankAndBecomesTheBackground() throws Exception {
        // Writes a 40 by 20 green PNG to the temp directory; its 2:1 shape is what the last
        // assertion compares the area's ratio against.
        File picture = new File(System.getProperty("java.io.tmpdir"), "shared.png");
        Bitmap green = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        green.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // The stream points at a file that does not exist, so this first start must show the
        // load-error toast and open no crop dialog.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("missing.png")));
        start(intent);
        assertEquals(activity.getString(R.string.error_load_image), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // putExtra with the same key replaces the missing file's stream on the same intent, so the
        // action and type stay as they were.
        start(intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        assertEquals(0, activity.textContain.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCropperDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_ok).performClick();
        settle();
        assertEquals(CurrImage.TYPE_PHOTO, activity.usedImage.getType());
        assertEquals(2f, activity.workingArea.getWidth() / (float) activity.workingArea.getHeight(), 0.05f);
    }
}
