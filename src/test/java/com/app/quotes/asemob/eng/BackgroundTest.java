package com.app.quotes.asemob.eng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.quotes.asemob.eng.GradientMaker.GradientFill;
import com.app.quotes.asemob.eng.Image.ImageCropperDialog;
import com.app.quotes.asemob.eng.ImageInfo.CurrImage;
import com.app.quotes.asemob.eng.controls.BackgroundTab;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.undo.History;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestBase {

    private CurrImage bg() {
        return activity.usedImage;
    }

    /** The working area as the screen shows it, after the background was set. */
    private Bitmap shot() {
        activity.updateBackground(true);
        settle();
        View a = activity.workingArea;
        Bitmap b = Bitmap.createBitmap(a.getWidth(), a.getHeight(), Bitmap.Config.ARGB_8888);
        a.draw(new Canvas(b));
        return b;
    }

    private int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int darkPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (Color.red(b.getPixel(x, y)) < 200) n++;
        return n;
    }

    private BackgroundTab tab(android.support.v4.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            BackgroundTab t = f instanceof BackgroundTab ? (BackgroundTab) f : tab(f.getChildFragmentManager());
            if (t != null) return t;
        }
        return null;
    }

    private View option(int code) {
        ViewGroup g = (ViewGroup) tab(activity.getSupportFragmentManager()).getView().findViewById(R.id.bg_options);
        for (int i = 0; i < g.getChildCount(); i++)
            if (((option_ui) g.getChildAt(i)).actionDo == code) return g.getChildAt(i);
        return null;
    }

    private void sizeDialog(String w, String h) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.size_width)).setText(w);
        ((EditText) d.findViewById(R.id.size_height)).setText(h);
        d.findViewById(R.id.size_ok).performClick();
    }

    @Test
    public void colourAndTransparentFromTheTab() {
        start();
        bg().setAsColor(Color.RED);
        assertEquals(Color.RED, mid(shot()));
        option(58).performClick();
        assertEquals(Color.TRANSPARENT, bg().getCurrColor());
        assertTrue(activity.bg_layout.hasTransparency());
        assertEquals(255, Color.alpha(mid(shot())));
        activity.setRenderMode(true, 1);
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        activity.bg_layout.draw(new Canvas(b));
        assertEquals(0, b.getPixel(10, 10));
        activity.setRenderMode(false, 1);
        assertEquals(View.GONE, option(66).getVisibility());
    }

    @Test
    public void gradientFromTheWidget() {
        start();
        GradientMaker maker = new GradientMaker(activity, new GradientFill(1, Color.RED, Color.BLUE), new GradientMaker.OnGradientChange() {
            @Override
            public void gradientChanged(GradientFill g) {
                activity.setBgFillOptions(g.getStartColor(), g.getEndColor(), g);
            }
        });
        maker.getChildAt(1).performClick();
        assertEquals(CurrImage.TYPE_GRADIENT, bg().getType());
        Bitmap b = shot();
        int y = b.getHeight() / 2;
        assertTrue(Color.red(b.getPixel(1, y)) > 200 && Color.blue(b.getPixel(b.getWidth() - 2, y)) > 200);
    }

    @Test
    public void rotateSwapsTheSize() {
        start();
        bg().setForcedDims(800, 400, true, activity);
        shot();
        activity.doActionFor(39, History.ComponentType.bg);
        settle();
        assertEquals(400, bg().getActualWidth());
        assertTrue(activity.workingArea.getHeight() > activity.workingArea.getWidth());
    }

    @Test
    public void imageSizeThroughTheDialog() {
        start();
        activity.doActionFor(65, History.ComponentType.bg);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.size_forced).getVisibility());
        sizeDialog("600", "300");
        assertTrue(bg().forcedDims);
        assertEquals(600, bg().getActualWidth());
        shot();
        assertEquals(2f, activity.workingArea.getWidth() / (float) activity.workingArea.getHeight(), 0.02f);
    }

    @Test
    public void imageSizeDialogRefusesEmptyOrNonPositive() {
        start();
        activity.doActionFor(65, History.ComponentType.bg);
        String[] bad = {"", "0", "-5", "x"};
        for (int i = 0; i < bad.length; i++) {
            sizeDialog(bad[i], "300");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertFalse(bg().forcedDims);
        }
    }

    @Test
    public void effectsAreDrawn() {
        start();
        bg().setAsColor(Color.WHITE);
        assertEquals(0, darkPixels(shot()));
        activity.stripesEffect.setEffectAlpha(255);
        activity.stripesEffect.setVisibility(View.VISIBLE);
        assertTrue(darkPixels(shot()) > 1000);
        activity.stripesEffect.setVisibility(View.GONE);
        activity.quoteEffect.setEffectAlpha(255);
        activity.quoteEffect.setVisibility(View.VISIBLE);
        assertTrue(darkPixels(shot()) > 100);
        activity.quoteEffect.setVisibility(View.GONE);
        activity.vignetteEffect.setVignetteAlpha(255);
        activity.vignetteEffect.setVisibility(View.VISIBLE);
        Bitmap b = shot();
        assertEquals(Color.WHITE, mid(b));
        assertTrue(Color.red(b.getPixel(0, 0)) < 50);
    }

    @Test
    public void adjustmentsChangePixels() {
        start();
        bg().setAsColor(Color.rgb(200, 100, 50));
        activity.bg_layout.setEffectsNoUpdate(50, 0, 0, 0);
        assertTrue(Color.green(mid(shot())) > 150);
        activity.bg_layout.setEffectsNoUpdate(0, 0, -100, 0);
        int c = mid(shot());
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        activity.bg_layout.setEffectsNoUpdate(0, 0, 0, 67);
        c = mid(shot());
        assertTrue(Color.green(c) > Color.red(c));
        activity.bg_layout.setEffectsNoUpdate(0, 0, 0, 0);
        assertEquals(Color.rgb(200, 100, 50), mid(shot()));
    }

    @Test
    public void photoFromTheGallery() throws Exception {
        start();
        File f = new File(activity.getCacheDir(), "p.png");
        Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.GREEN);
        src.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        activity.doActionFor(31, History.ComponentType.bg);
        settle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        for (Field fl : ImageCropperDialog.class.getDeclaredFields()) {
            if (fl.getType() == ImageCropperDialog.OnCropEventListener.class) {
                fl.setAccessible(true);
                ((ImageCropperDialog.OnCropEventListener) fl.get(d)).cropDone(new RectF(0, 0, 50, 100), 0, false, false, false, null);
            }
        }
        assertEquals(CurrImage.TYPE_PHOTO, bg().getType());
        assertEquals(20, bg().getWidth());
        assertEquals(Color.GREEN, mid(shot()));
        assertEquals(View.VISIBLE, option(66).getVisibility());
    }

    @Test
    public void undoBringsBackTheBackground() {
        start();
        bg().setAsColor(Color.RED);
        activity.doActionFor(58, History.ComponentType.bg);
        activity.undoAddLastHistory();
        assertEquals(Color.RED, bg().getCurrColor());
    }

    @Test
    public void gradientStringRoundTrip() {
        for (int t = 1; t <= 4; t++) {
            GradientFill g = new GradientFill(new GradientFill(t, 0x80FF0000, Color.BLUE).convertToStringV2());
            assertEquals(t, g.getType());
            assertEquals(0x80FF0000, g.getStartColor());
            assertEquals(Color.BLUE, g.getEndColor());
        }
    }

    @Test
    public void backgroundKeysRoundTrip() throws Exception {
        start();
        bg().setAsGradient(new GradientFill(3, Color.RED, Color.BLUE));
        bg().setForcedDims(700, 500, true, activity);
        bg().rotate90();
        activity.vignetteEffect.setVisibility(View.VISIBLE);
        activity.vignetteEffect.setVignetteColor(Color.RED);
        activity.quoteEffect.setNumberToRepeat(3);
        activity.stripesEffect.setEffectAlpha(33);
        activity.bg_layout.setEffectsNoUpdate(10, 20, 30, 40);
        Method put = MainActivity.class.getDeclaredMethod("putUiStateInBundle", Bundle.class);
        put.setAccessible(true);
        Bundle b = new Bundle();
        put.invoke(activity, b);
        b = BundleJSONConverter.convertToBundle(BundleJSONConverter.convertToJSON(b));
        bg().setAsColor(Color.BLACK);
        bg().setForcedDims(1, 1, false, activity);
        activity.vignetteEffect.setVisibility(View.GONE);
        activity.bg_layout.setEffectsNoUpdate(0, 0, 0, 0);
        activity.recreatePreviewBg(b);
        Bundle again = new Bundle();
        put.invoke(activity, again);
        for (String k : b.keySet())
            if (!(b.get(k) instanceof Bundle)) assertEquals(k, b.get(k), again.get(k));
        assertEquals(CurrImage.TYPE_GRADIENT, bg().getType());
        assertEquals(500, bg().getWidth());
        assertEquals(Color.BLUE, bg().getCurrGradient().getEndColor());
    }

    @Test
    public void forcedDimsAndTheWorkingAreaAspect() {
        start();
        bg().setForcedDims(1000, 500, true, activity);
        shot();
        View a = activity.workingArea, p = activity.previewPanel;
        assertEquals(2f, a.getWidth() / (float) a.getHeight(), 0.02f);
        assertTrue(a.getWidth() == p.getWidth() && a.getHeight() <= p.getHeight());
        bg().setForcedDims(300, 600, false, activity);
        shot();
        assertFalse(bg().forcedDims);
        assertEquals(1000, bg().getActualWidth());
        assertEquals(0.5f, a.getWidth() / (float) a.getHeight(), 0.02f);
        assertTrue(a.getHeight() == p.getHeight());
    }

    @Test
    public void contrastColourOnLightAndDark() {
        start();
        int[][] cases = {{Color.WHITE, Color.BLACK}, {Color.TRANSPARENT, Color.BLACK}, {Color.rgb(20, 20, 60), Color.WHITE}};
        for (int[] c : cases) {
            bg().setAsColor(c[0]);
            shot();
            assertEquals(c[1], activity.bg_layout.getContrastColor());
            int frame = ((ColorDrawable) activity.previewContainer.getBackground()).getColor();
            assertEquals(c[1] == Color.BLACK ? 0xFF212121 : 0xFFFAFAFA, frame);
        }
        activity.doActionFor(1);
        assertEquals(Color.WHITE, activity.textContain.getCurrentText().getTextColor());
    }
}
