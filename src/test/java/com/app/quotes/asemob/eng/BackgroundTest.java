/*
 * Drives the background features of MainActivity through action codes, option views, dialogs and
 * returned activity results, then checks each outcome by rendering the working area into a bitmap
 * and reading pixels. The helpers work on the activity started by each test: act runs a background
 * action and settles, shot redraws and captures the working area, and option finds an option view
 * by its action code anywhere in the window. The tests cover colours, gradients, forced sizes,
 * effects, adjustments, photos from the gallery and the camera, undo, and saving and restoring the
 * background keys.
 */
package com.app.quotes.asemob.eng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.*;
import android.widget.EditText;

import com.app.quotes.asemob.eng.GradientMaker.GradientFill;
import com.app.quotes.asemob.eng.Image.ImageCropperDialog;
import com.app.quotes.asemob.eng.ImageInfo.CurrImage;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.undo.History;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.*;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestBase {

    /**
     * Targets the background component, then settles so that posted and background work finish
     * before any check runs.
     */
    private void act(int code) {
        activity.doActionFor(code, History.ComponentType.bg);
        settle();
    }

    private CurrImage bg() {
        return activity.usedImage;
    }

    /**
     * Updates and settles before drawing so the bitmap shows the latest state; the bitmap takes
     * the area's current size, so the area must be laid out with a non-zero width and height.
     */
    private Bitmap shot() {
        activity.updateBackground(true);
        settle();
        View a = activity.workingArea;
        Bitmap b = Bitmap.createBitmap(a.getWidth(), a.getHeight(), Bitmap.Config.ARGB_8888);
        a.draw(new Canvas(b));
        return b;
    }

    /**
     * Calls shot only for its update and settle, so the area has its new size before the ratio is
     * read; 600 by 300 gives 2.
     */
    private float aspect() {
        shot();
        return activity.workingArea.getWidth() / (float) activity.workingArea.getHeight();
    }

    private int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Samples every second pixel in both directions, a quarter of the bitmap, and counts those
     * with red below 250; on a white background any darkening effect gives a non-zero count.
     */
    private int darkPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (red(b.getPixel(x, y)) < 250) n++;
        return n;
    }

    /**
     * Depth-first search: returns the view itself if it is an option_ui with this action code,
     * otherwise the first match among its children in order, otherwise null.
     */
    private View option(View v, int code) {
        if (v instanceof option_ui && ((option_ui) v).actionDo == code) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = option(((ViewGroup) v).getChildAt(i), code);
            if (r != null) return r;
        }
        return null;
    }

    private View option(int code) {
        return option(activity.getWindow().getDecorView(), code);
    }

    @Test
    public void colourAndTransparentFromTheTab() {
        start();
        bg().setAsColor(RED);
        assertEquals(RED, mid(shot()));
        option(58).performClick();
        // Option 58 leaves colour 0 and a transparent layout, yet the on-screen render stays
        // opaque; only in render mode 1 does the layout itself draw a fully transparent pixel.
        assertTrue(bg().getCurrColor() == 0 && activity.bg_layout.hasTransparency());
        assertEquals(255, alpha(mid(shot())));
        activity.setRenderMode(true, 1);
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        activity.bg_layout.draw(new Canvas(b));
        assertEquals(0, b.getPixel(10, 10));
        // With a colour background, option 66 stays hidden; the gallery test expects it visible
        // once a photo is set.
        assertEquals(View.GONE, option(66).getVisibility());
    }

    @Test
    public void gradientFromTheWidget() {
        start();
        // The listener hands the widget's fill and colours to the activity as a real picker would,
        // so a click on the widget reaches the background.
        GradientMaker maker = new GradientMaker(activity, new GradientFill(1, RED, BLUE), new GradientMaker.OnGradientChange() {
            @Override
            public void gradientChanged(GradientFill g) {
                activity.setBgFillOptions(g.getStartColor(), g.getEndColor(), g);
            }
        });
        maker.getChildAt(1).performClick();
        assertEquals(CurrImage.TYPE_GRADIENT, bg().getType());
        Bitmap b = shot();
        // The red to blue fill is checked at the left and right edges near the top.
        assertTrue(red(b.getPixel(1, 9)) > 200 && blue(b.getPixel(b.getWidth() - 2, 9)) > 200);
    }

    @Test
    public void imageSizeThroughTheDialog() {
        start();
        act(65);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.size_forced).getVisibility());
        // The first four widths are empty, zero, negative and non-numeric. Each of them keeps the
        // dialog open, leaves forcedDims false and shows a toast, so four toasts are expected;
        // only 600 closes the dialog.
        String[] widths = {"", "0", "-5", "x", "600"};
        for (int i = 0; i < widths.length; i++) {
            ((EditText) d.findViewById(R.id.size_width)).setText(widths[i]);
            ((EditText) d.findViewById(R.id.size_height)).setText("300");
            d.findViewById(R.id.size_ok).performClick();
            assertEquals(i < 4, d.isShowing());
            assertEquals(i < 4, !bg().forcedDims);
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(600, bg().getActualWidth());
        // 600 by 300 gives an aspect of 2.
        assertEquals(2f, aspect(), 0.02f);
    }

    @Test
    public void effectsAreDrawn() {
        start();
        bg().setAsColor(WHITE);
        assertEquals(0, darkPixels(shot()));
        // Each effect is shown alone, measured on plain white, then hidden again before the next
        // one.
        for (View v : new View[]{activity.stripesEffect, activity.noiseEffect}) {
            v.setVisibility(View.VISIBLE);
            assertTrue(darkPixels(shot()) > 100);
            v.setVisibility(View.GONE);
        }
        activity.vignetteEffect.setVisibility(View.VISIBLE);
        Bitmap b = shot();
        assertEquals(WHITE, mid(b));
        // The vignette leaves the centre white but darkens the corner.
        assertTrue(red(b.getPixel(0, 0)) < 100);
    }

    @Test
    public void adjustmentsChangePixels() {
        start();
        bg().setAsColor(rgb(200, 100, 50));
        // Each call sets all four adjustment values: the first at 50 lifts green above 150 from
        // 100, the third at -100 makes the three channels equal, the fourth at 67 puts green above
        // red, and all zeros give back the exact colour.
        activity.bg_layout.setEffectsNoUpdate(50, 0, 0, 0);
        assertTrue(green(mid(shot())) > 150);
        activity.bg_layout.setEffectsNoUpdate(0, 0, -100, 0);
        int c = mid(shot());
        assertTrue(red(c) == green(c) && green(c) == blue(c));
        activity.bg_layout.setEffectsNoUpdate(0, 0, 0, 67);
        c = mid(shot());
        assertTrue(green(c) > red(c));
        activity.bg_layout.setEffectsNoUpdate(0, 0, 0, 0);
        assertEquals(rgb(200, 100, 50), mid(shot()));
    }

    @Test
    public void photoFromTheGallery() throws Exception {
        start();
        File f = new File(activity.getCacheDir(), "p.png");
        Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(GREEN);
        src.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        // A missing file first: the background stays as it was and the load error shows.
        for (File picked : new File[]{new File(activity.getCacheDir(), "gone.png"), f}) {
            // Action 31 starts the gallery pick, and the result is fed back as if the picker had
            // returned this file's uri.
            act(31);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            settle();
        }
        assertEquals(activity.getString(R.string.error_load_image), ShadowToast.getTextOfLatestToast());
        assertEquals(CurrImage.TYPE_GRADIENT, bg().getType());
        // The cropper's listener is found by its field type and made accessible, then called
        // directly with a crop rectangle in place of pressing done.
        for (Field fl : ImageCropperDialog.class.getDeclaredFields()) {
            if (fl.getType() == ImageCropperDialog.OnCropEventListener.class) {
                fl.setAccessible(true);
                ((ImageCropperDialog.OnCropEventListener) fl.get(ShadowDialog.getLatestDialog()))
                        .cropDone(new RectF(0, 0, 50, 100), 0, false, false, false, null);
            }
        }
        assertEquals(CurrImage.TYPE_PHOTO, bg().getType());
        assertEquals(20, bg().getWidth());
        assertEquals(GREEN, mid(shot()));
        assertEquals(View.VISIBLE, option(66).getVisibility());
    }

    @Test
    public void cameraPhotoBecomesTheBackground() throws Exception {
        start();
        // A camera activity is registered so that the capture intent has an activity to resolve
        // to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        act(32);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture must carry an output uri; the test then writes the picture into
        // mCurrentPhotoFile itself, as a camera would, and returns the result with no data.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap src = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
        src.eraseColor(BLUE);
        activity.mCurrentPhotoFile.getParentFile().mkdirs();
        src.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(activity.mCurrentPhotoFile));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_ok).performClick();
        assertEquals(CurrImage.TYPE_PHOTO, bg().getType());
        assertEquals(BLUE, mid(shot()));
    }

    @Test
    public void undoBringsBackTheBackground() {
        start();
        bg().setAsColor(RED);
        // Action 58 clears the colour, and undoAddLastHistory is expected to bring back red.
        act(58);
        activity.undoAddLastHistory();
        assertEquals(RED, bg().getCurrColor());
    }

    @Test
    public void gradientStringRoundTrip() {
        // Types 1 to 4, each with a half-transparent red start; the string form must keep the type
        // and both colours, alpha included.
        for (int t = 1; t <= 4; t++) {
            GradientFill g = new GradientFill(new GradientFill(t, 0x80FF0000, BLUE).convertToStringV2());
            assertTrue(g.getType() == t && g.getStartColor() == 0x80FF0000 && g.getEndColor() == BLUE);
        }
    }

    /** Saved keys come back through a project file and recreatePreviewBg, over the defaults. */
    @Test
    public void backgroundKeysRoundTrip() throws Exception {
        start();
        bg().setAsColor(RED);
        bg().setAsGradient(new GradientFill(3, RED, BLUE));
        bg().setForcedDims(700, 500, true, activity);
        bg().rotate90();
        for (View v : new View[]{activity.vignetteEffect, activity.noiseEffect, activity.stripesEffect})
            v.setVisibility(View.VISIBLE);
        activity.vignetteEffect.setVignetteColor(RED);
        activity.vignetteEffect.setVignetteAlpha(1);
        activity.noiseEffect.setNumberToRepeat(3);
        activity.noiseEffect.setEffectAlpha(4);
        activity.stripesEffect.setEffectAlpha(5);
        activity.stripesEffect.setNumberToRepeat(6);
        activity.bg_layout.setEffectsNoUpdate(10, 20, 30, 40);
        // Calls putUiStateInBundle through reflection.
        Method put = MainActivity.class.getDeclaredMethod("putUiStateInBundle", Bundle.class);
        put.setAccessible(true);
        Bundle b = new Bundle(), again = new Bundle();
        put.invoke(activity, b);
        // The trip through JSON and back stands for saving and reading a project file.
        b = BundleJSONConverter.convertToBundle(BundleJSONConverter.convertToJSON(b));
        // An empty bundle first resets every key to its default, so the second call must set each
        // value again rather than leave an old one.
        activity.recreatePreviewBg(new Bundle());
        activity.recreatePreviewBg(b);
        put.invoke(activity, again);
        // Only non-bundle values are compared, key by key; nested bundles are skipped.
        for (String k : b.keySet())
            if (!(b.get(k) instanceof Bundle)) assertEquals(k, b.get(k), again.get(k));
    }

    /** Forced dimensions set the export size and the area's aspect; rotating (39) swaps them. */
    @Test
    public void forcedDimsRotationAndTheWorkingAreaAspect() {
        start();
        // A forced 1000 by 500 gives an aspect of 2, and the area takes the preview panel's full
        // width.
        bg().setForcedDims(1000, 500, true, activity);
        assertEquals(2f, aspect(), 0.02f);
        assertEquals(activity.previewPanel.getWidth(), activity.workingArea.getWidth());
        // After action 39, the width is 500 and the aspect is 0.5.
        act(39);
        assertEquals(500, bg().getActualWidth());
        assertEquals(0.5f, aspect(), 0.02f);
        // Passing false still gives the area the 900 by 300 ratio of 3, but forcedDims becomes
        // false and the actual width stays 500.
        bg().setForcedDims(900, 300, false, activity);
        assertEquals(3f, aspect(), 0.02f);
        assertTrue(!bg().forcedDims && bg().getActualWidth() == 500);
    }

    @Test
    public void contrastColourOnLightAndDark() {
        start();
        // Each pair is a background colour and its expected contrast colour, with transparent
        // counted as light; the preview container becomes near-black for a black contrast and
        // near-white for a white one.
        int[][] cases = {{WHITE, BLACK}, {TRANSPARENT, BLACK}, {rgb(20, 20, 60), WHITE}};
        for (int[] c : cases) {
            bg().setAsColor(c[0]);
            shot();
            assertEquals(c[1], activity.bg_layout.getContrastColor());
            assertEquals(c[1] == BLACK ? 0xFF212121 : 0xFFFAFAFA, ((ColorDrawable) activity.previewContainer.getBackground()).getColor());
        }
        // Action 1 then creates a text, which is expected to take the last contrast colour, white.
        activity.doActionFor(1);
        assertEquals(WHITE, activity.textContain.getCurrentText().getTextColor());
    }
}
