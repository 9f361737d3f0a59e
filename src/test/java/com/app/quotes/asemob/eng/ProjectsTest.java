/*
 * Robolectric tests for project-level flows: picking a quote from the browser activity, saving and
 * applying text styles, saving, reopening and removing projects, loading presets, trimming and
 * recovering autosaves, rebasing resource paths, and the Bundle/JSON converter. Static helpers
 * locate files under the app's folder on external storage, confirm the latest alert, collect the
 * views of a class from a view tree and click by visible text. ScreenRun also reuses yes().
 */
package com.app.quotes.asemob.eng;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.controls.functions.*;
import com.app.quotes.asemob.eng.controls.widgets.quoteCard;
import com.app.quotes.asemob.eng.font.customTypeface;
import com.app.quotes.asemob.eng.undo.UndoOperation;
import com.arasthel.asyncjob.AsyncJob;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProjectsTest extends AppTestBase {

    static File ext(String p) {
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "KurdLab/" + p);
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Settling after the click lets the confirmed work finish before the caller asserts.
     */
    static void yes() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first with the parent before its children, v itself included. The order matters
     * because callers take get(0) or findFirst.
     */
    static <T> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    /** Clicks the view showing text (null: the first that listens) or its nearest listening parent. */
    static void click(View v, String text) {
        // get() throws if nothing matches; otherwise the loop climbs parents until one has a click
        // listener.
        v = all(v, View.class).stream().filter(c -> text == null ? c.hasOnClickListeners()
                : c instanceof TextView && text.equals(((TextView) c).getText().toString())).findFirst().get();
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    int count() {
        // Texts plus shapes, compared before and after loads to see whether objects were replaced
        // or added.
        return activity.textContain.texts.size() + activity.textContain.shapes.size();
    }

    @Test
    public void quotePickedFillsText() {
        MainActivity a = start();
        a.doActionFor(1);
        int n = count();
        // Action 2 is expected to start the quotes browser. The test builds that activity from the
        // started Intent, clicks the third of its 15 cards and hands its result back. After
        // confirming, the count is unchanged, so the quote goes into the current text.
        a.doActionFor(2);
        Intent started = shadowOf(a).getNextStartedActivity();
        quotes_browser q = Robolectric.buildActivity(quotes_browser.class, started).setup().get();
        List<quoteCard> cards = all(q.getWindow().getDecorView(), quoteCard.class);
        assertEquals(15, cards.size());
        cards.get(2).performClick();
        Intent result = shadowOf(q).getResultIntent();
        shadowOf(a).receiveResult(started, shadowOf(q).getResultCode(), result);
        settle();
        yes();
        assertEquals(result.getStringExtra("quoteExported"), a.textContain.getCurrentText().returnText());
        assertEquals(n, count());
    }

    @Test
    public void styleSavedListedAppliedRemoved() {
        MainActivity a = start();
        a.doActionFor(1);
        a.textContain.getCurrentText().setTextColor(Color.RED);
        // Action 80 saves the red text's style once confirmed; action 79 lists the saved styles in
        // a dialog.
        a.doActionFor(80);
        yes();
        a.doActionFor(1);
        TextComponent other = a.textContain.getCurrentText();
        a.doActionFor(79);
        ((ViewGroup) all(dialog(), Button.class).get(0).getParent()).getChildAt(1).performClick();
        assertEquals(Color.RED, other.getTextColor());
        UndoOperation.undo(a);
        assertNotEquals(Color.RED, other.getTextColor());
        // Each round presses every listed button and expects the list to be empty; the second
        // reopening checks that the removal persisted.
        for (int i = 0; i < 2; i++) {
            a.doActionFor(79);
            for (Button b : all(dialog(), Button.class)) b.performClick();
            assertTrue(all(dialog(), Button.class).isEmpty());
        }
    }

    @Test
    public void projectSavedReopenedRemovedTrimmed() throws Exception {
        MainActivity a = start();
        // A data.project already present under project/bad makes the save fail; the error toast is
        // shown and the folder is gone afterwards.
        commonFuncs.putEmptyFileHere(ext("project/bad/data.project"), "x");
        a.saveCurrentAsPreset("bad");
        yes();
        assertEquals(a.getString(R.string.error_saving), ShadowToast.getTextOfLatestToast());
        assertFalse(ext("project/bad").exists());
        // An external PNG used by a gallery shape and an asset font given to the first character
        // of a text are the two resources that saving must copy into the project's res folder.
        File png = ext("x/p.png"), font = ext("x/f.ttf"), dir = ext("project/card");
        png.getParentFile().mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        Files.copy(a.getAssets().open("fonts/" + a.getAssets().list("fonts")[0]), font.toPath());
        a.textContain.addNewShape(ShapeComponent.SHAPE_TYPE_GALLERY, new ImageSource(png.getPath()), true, 0, 0, 40, 40);
        a.doActionFor(1);
        spansIntervals fonts = a.textContain.getCurrentText().getFonts().copy();
        fonts.getIntervals().add(new interval(0, 1, new customTypeface(font.getPath())));
        a.textContain.getCurrentText().setTextFont(fonts);
        int n = count();
        a.doActionFor(76);
        ((EditText) alert().findViewById(R.id.nameField)).setText("card");
        yes();
        assertEquals(2, new File(dir, "res").list().length);
        a.doActionFor(1);
        // Once a project exists, the browse button is visible. Loading "card" restores n objects,
        // and the shapes now point into dir/res.
        assertEquals(View.VISIBLE, a.findViewById(R.id.browse_projects).getVisibility());
        click(a.findViewById(R.id.browse_projects), null);
        click(dialog(), "card");
        yes();
        assertEquals(n, count());
        assertTrue(a.textContain.shapes.values().stream().anyMatch(s -> s.getImageSource().getPath().startsWith(dir + "/res/")));
        // After one more text is added, save changes rewrites data.project with n + 1 object ids.
        a.doActionFor(1);
        a.findViewById(R.id.action_save).performClick();
        click(a.saveMenu.getContentView(), a.getString(R.string.save_changes));
        assertEquals(n + 1, a.fileJsonToBundle(dir + "/data.project").getStringArrayList("objectsIds").size());
        // Removal only leaves a deleted marker file; the folder disappears once the activity is
        // destroyed and started again.
        a.doActionFor(75);
        click(dialog(), a.getString(R.string.browser_remove));
        assertTrue(new File(dir, "deleted").exists());
        a.onBackPressed();
        yes();
        controller.pause().stop().destroy();
        start();
        assertFalse(dir.exists());
    }

    @Test
    public void themesTabPresetLoads() {
        start().doActionFor(1);
        int n = count();
        // Loading the first asset preset changes the object count and leaves no undo history.
        click(((ViewGroup) activity.findViewById(R.id.assetPresets)).getChildAt(0), null);
        yes();
        assertNotEquals(n, count());
        assertFalse(activity.history.hasHistory());
    }

    @Test
    public void autosaveKeepsElevenAndIsOffered() {
        MainActivity a = start();
        // Twelve autosave entries, suffixes 10 to 21, exist before the run.
        for (int i = 10; i < 22; i++) commonFuncs.putEmptyFileHere(ext("autosave/15000000" + i), "valid");
        a.doActionFor(1);
        int n = count();
        // A background job waits on the latch while autoSaveRunnable runs and another text is
        // added; counting down and settling lets the queued work finish.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncJob.doInBackground(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignore) {
            }
        });
        a.autoSaveRunnable.run();
        a.doActionFor(1);
        busy.countDown();
        settle();
        String[] kept = a.getAvailableAutosaves();
        // Twelve old entries plus the new one are trimmed to eleven, and action 77 offers those
        // eleven. After a restart, recovery restores n objects, which is the state when
        // autoSaveRunnable ran, without the later text.
        assertEquals(11, kept.length);
        a.doActionFor(77);
        assertEquals(11, shadowOf(alert()).getItems().length);
        controller.pause().stop().destroy();
        start();
        assertEquals(activity.getString(R.string.recover_autosave_prompt), shadowOf(alert()).getMessage());
        yes();
        assertEquals(n, count());
    }

    @Test
    public void resPathsPersistedAndRebased() {
        MainActivity a = start();
        String img = ext("x/p").getPath(), dir = ext("project/p").getPath();
        commonFuncs.putEmptyFileHere(ext("x"), "p");
        Bundle root = new Bundle(), pic = new Bundle();
        pic.putString("imgSrcPath", img);
        pic.putString("imgSrcSourceType", "local_file");
        pic.putString("textsIntervalsFont", img);
        root.putBundle("pic", pic);
        root.putString("textsIntervalsFont", "fonts/a.ttf");
        // Persisting into an autosave folder leaves the nested font path unchanged.
        a.doOpOnBundleRes(root, ext("autosave/1").getPath(), MainActivity.ResOp.persist);
        assertEquals(img, pic.getString("textsIntervalsFont"));
        // Persisting into a project folder copies both the image and the nested font under
        // dir/res.
        a.doOpOnBundleRes(root, dir, MainActivity.ResOp.persist);
        String p = pic.getString("imgSrcPath"), f = pic.getString("textsIntervalsFont");
        assertTrue(p.startsWith(dir + "/res/") && f.startsWith(dir + "/res/") && new File(f).exists());
        // fixAbsolute moves res paths onto the new root while keeping the file name; the root's
        // asset-relative fonts/a.ttf is left alone.
        a.doOpOnBundleRes(root, "/q", MainActivity.ResOp.fixAbsolute);
        assertEquals("/q/res/" + new File(p).getName(), pic.getString("imgSrcPath"));
        assertEquals("fonts/a.ttf", root.getString("textsIntervalsFont"));
    }

    @Test
    public void converterRoundTrip() throws Exception {
        // Covers float arrays, a long beyond int range (2^40), a null string, string and integer
        // lists, and bundles nested both directly and inside a parcelable list. The long must come
        // back as a Long with the same value for assertEquals to pass.
        Bundle b = new Bundle(), inner = new Bundle();
        inner.putFloatArray("perspective", new float[]{1.5f, 2});
        inner.putLong("l", 1L << 40);
        inner.putString("null", null);
        inner.putStringArrayList("sl", new ArrayList<>(Arrays.asList("a")));
        inner.putIntegerArrayList("il", new ArrayList<>(Arrays.asList(7, 8)));
        b.putParcelableArrayList("bundles", new ArrayList<>(Collections.singletonList(inner)));
        b.putBundle("inner", inner);
        String json = BundleJSONConverter.convertToJSON(b).toString();
        Bundle back = BundleJSONConverter.convertToBundle(new JSONObject(json));
        assertEquals(json, BundleJSONConverter.convertToJSON(back).toString());
        assertEquals(1L << 40, ((Bundle) back.getParcelableArrayList("bundles").get(0)).get("l"));
    }
}
