/*
 * Drives text editing through the activity's real views and touch events, and also runs pure
 * checks on the font interval list. Each UI test first calls begin, which restarts the activity,
 * removes every object, clears the undo history and settles, so the container has a laid-out size
 * and starts empty. Touches go to the container with explicit event times, so the tests control
 * how far apart taps are. The ranges helper turns a spansIntervals into one "start-end" string, so
 * a whole split result is compared in a single assertion.
 */
package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.controls.filePicker.FileChooserDialog;
import com.app.quotes.asemob.eng.controls.functions.interval;
import com.app.quotes.asemob.eng.controls.functions.spansIntervals;
import com.app.quotes.asemob.eng.font.customTypeface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TextsTest extends AppTestBase {

    /**
     * The container of the running activity, set by begin and used by touch.
     */
    textContainer box;

    void begin() {
        box = begin(this);
    }

    /** Starts the app with an empty container of a real size. */
    static textContainer begin(AppTestBase test) {
        MainActivity activity = test.start();
        activity.textContain.resetAll();
        activity.history.clearHistory();
        activity.setScreenContent(null);
        settle();
        return activity.textContain;
    }

    /**
     * Down time is always 0 and the event time comes from the caller. The tests pick the gaps
     * themselves: for example, up 50 ms after down for a tap, then a second down 100 ms later to
     * open the editor.
     */
    void touch(int action, float x, float y, long time) {
        box.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        settle();
    }

    /**
     * Gives the centre in the parent's coordinates from the position plus half the size. For
     * example, x 100 with width 60 gives 130.
     */
    static float cx(View v) {
        return v.getX() + v.getWidth() / 2f;
    }

    static float cy(View v) {
        return v.getY() + v.getHeight() / 2f;
    }

    @Test
    public void addSelectDragAndEditByTouch() {
        begin();
        activity.doActionFor(1);
        settle();
        TextComponent text = box.getCurrentText();
        assertEquals(activity.bg_layout.getContrastColor(), text.getTextColor());
        assertEquals(box.getWidth() / 2f, cx(text), 1);
        assertEquals(box.getHeight() / 2f, cy(text), 1);
        // Draws the container into a bitmap and counts the pixels with alpha above 200 along the
        // text's middle row. More than 20 such pixels shows the text is painted, not only placed.
        Bitmap shot = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(shot));
        int dark = 0;
        for (int x = (int) text.getX(); x < text.getX() + text.getWidth(); x++) {
            dark += Color.alpha(shot.getPixel(x, (int) cy(text))) > 200 ? 1 : 0;
        }
        assertTrue(dark > 20);

        // A tap at (2, 2), far from the centred text, clears the selection, so curr_id becomes -1.
        touch(MotionEvent.ACTION_DOWN, 2, 2, 0);
        touch(MotionEvent.ACTION_UP, 2, 2, 50);
        assertEquals(-1, box.curr_id);
        float x = cx(text), y = cy(text), left = text.getX();
        // A down on the centre selects the text, and a move of 40 by 20 drags it by that much. One
        // undo must then restore the old left edge, so the whole drag counts as one history step.
        touch(MotionEvent.ACTION_DOWN, x, y, 1000);
        assertSame(text, box.getCurrentText());
        touch(MotionEvent.ACTION_MOVE, x + 40, y + 20, 1050);
        touch(MotionEvent.ACTION_UP, x + 40, y + 20, 1100);
        assertEquals(x + 40, cx(text), 0.5);
        assertEquals(y + 20, cy(text), 0.5);
        activity.findViewById(R.id.action_undo).performClick();
        assertEquals(left, text.getX(), 0.5);

        // Tap, then a second down 100 ms after the up, opens the text editor dialog. The times
        // start at 3000, well after the drag events.
        touch(MotionEvent.ACTION_DOWN, x, y, 3000);
        touch(MotionEvent.ACTION_UP, x, y, 3050);
        touch(MotionEvent.ACTION_DOWN, x, y, 3150);
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue(editor instanceof textEditorDialog);
        ((EditText) editor.findViewById(android.R.id.edit)).setText("Hi there");
        ((textEditorDialog) editor).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Hi there", text.returnText());
    }

    @Test
    public void addMenuDateAndQuickButtons() {
        begin();
        activity.findViewById(R.id.action_add).performClick();
        ProjectsTest.click(activity.addNewMenu.getContentView(), activity.getString(R.string.action_addText_date));
        // The expected text is today's date in the device's short date format, as
        // DateFormat.getDateFormat gives it.
        String date = android.text.format.DateFormat.getDateFormat(activity).format(new java.util.Date());
        assertEquals(date, box.getCurrentText().returnText());
        activity.findViewById(R.id.quick_edit_action).performClick();
        assertTrue(activity.quickTextMenu.isShowing());
        activity.quickTextMenu.dismiss();
        activity.findViewById(R.id.quick_delete_action).performClick();
        ProjectsTest.yes();
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void copyOrderAndDelete() {
        begin();
        activity.doActionFor(1);
        TextComponent first = box.getCurrentText();
        // After action 14 the current text is a copy: it has a new reference and the same words,
        // sits further right, and is the second child. Actions 44 and 26 then move it to index 0
        // and back to index 1.
        activity.doActionFor(14);
        settle();
        TextComponent copy = box.getCurrentText();
        assertNotEquals(first.reference, copy.reference);
        assertEquals(first.returnText(), copy.returnText());
        assertTrue(copy.getX() > first.getX());
        assertSame(copy, box.getChildAt(1));
        activity.doActionFor(44);
        assertSame(copy, box.getChildAt(0));
        activity.doActionFor(26);
        assertSame(copy, box.getChildAt(1));
        // Reselects the original by reference before action 0. Afterwards one child is left and
        // nothing is selected. undoAddLastHistory brings the original back at index 0.
        box.selectByReference(first.reference);
        activity.doActionFor(0);
        assertEquals(1, box.getChildCount());
        assertEquals(-1, box.curr_id);
        activity.undoAddLastHistory();
        assertEquals(first.reference, ((TextComponent) box.getChildAt(0)).reference);
    }

    @Test
    public void fontDialogSetsAFontOnPartOfTheText() {
        begin();
        activity.doActionFor(1);
        TextComponent text = box.getCurrentText();
        text.setText("Hello world", false);
        // Width before the font change; once the new font covers characters 0 to 5 the measured
        // width must differ.
        int width = text.textWidth;
        activity.doActionFor(8);
        settle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("item_font_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.font_dialog_text)).setSelection(0, 5);
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.font_dialog_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Finds the font by its button label. If no label matches, nothing is clicked and the
            // interval assertion below fails.
            if (((Button) list.getChildAt(i)).getText().toString().equals("DejaVuSansMono")) {
                list.getChildAt(i).performClick();
            }
        }
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, text.getFonts().getIntervals().size());
        interval part = text.getFonts().getIntervals().get(0);
        // Exactly one interval, 0 to 5, carrying the chosen font's asset path.
        assertEquals("0-5 fonts/DejaVuSansMono.ttf", part.getStart() + "-" + part.getEnd() + " " + part.getFont().getPath());
        assertNotEquals(width, text.textWidth);
    }

    @Test
    public void fileChooserReturnsEachCheckedFileOnce() {
        begin();
        // Two empty .ttf files give two rows that match the "ttf" filter.
        File dir = ProjectsTest.ext("x");
        commonFuncs.putEmptyFileHere(dir, "a.ttf");
        commonFuncs.putEmptyFileHere(dir, "b.ttf");
        final List<File> picked = new ArrayList<>();
        FileChooserDialog chooser = new FileChooserDialog(activity, FileChooserDialog.ChooserType.FILES_CHOOSER, null, "OK",
                dir.getPath(), new String[]{"ttf"}, R.drawable.file_picker_file, R.drawable.file_picker_folder,
                new FileChooserDialog.ChooserListener() {
                    public void onSelectFiles(String currentPath, ArrayList<File> selectedFiles) {
                        picked.addAll(selectedFiles);
                    }

                    public void onFileSelected(File file) {
                    }
                });
        chooser.show();
        settle();
        RecyclerView rows = (RecyclerView) chooser.findViewById(R.id.items_recyclerview);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0), second = rows.findViewHolderForAdapterPosition(1);
        first.itemView.findViewById(R.id.item_check).performClick();
        // the unchecked second row is recycled for the checked file, then for its own file again
        rows.getAdapter().onBindViewHolder(second, 0);
        // After the rebinds, the second holder's box must be unchecked again. This shows the check
        // state follows the file rather than the reused view.
        rows.getAdapter().onBindViewHolder(second, 1);
        assertFalse(((CheckBox) second.itemView.findViewById(R.id.item_check)).isChecked());
        // The select button reports the checked files through onSelectFiles, and the list must
        // hold the first row's file exactly once.
        chooser.findViewById(R.id.select_dir_button).performClick();
        // The name is read from the row, so the test does not depend on whether a.ttf or b.ttf is
        // listed first.
        String name = ((TextView) first.itemView.findViewById(R.id.item_name_textview)).getText().toString();
        assertEquals(Collections.singletonList(new File(dir, name)), picked);
    }

    @Test
    public void textBundleSurvivesJsonAndStylesTakeOnlyTheLook() throws Exception {
        begin();
        activity.doActionFor(1);
        TextComponent text = box.getCurrentText();
        text.setText("One two three", false);
        // Sets every saved property, including a font range 4 to 7, perspective corners, a
        // texture, rotation and the lock, so the round trip below covers them all.
        text.setTextSize(50);
        text.setTextColor(Color.RED);
        // A maximum of 80 with three words at size 50 forces wrapping. This is checked later by a
        // height above two text sizes and a width of at most 80.
        text.setMax(80);
        text.setTextAlign(Gravity.RIGHT);
        spansIntervals fonts = new spansIntervals();
        fonts.setFont(4, 7, new customTypeface("fonts/DejaVuSerif.ttf"));
        text.setTextFont(fonts);
        text.setPerspective(new float[]{0, 0, 10, 1, 10, 10, 0, 9});
        text.setNewTextureSrc(new ImageSource("/t.png"), 90, new RectF(0, 0, 50, 50), true, false);
        text.setRotation(30);
        text.setLockedObject(true);
        Bundle saved = text.saveToBundle();
        // Converts the bundle to JSON and back, then applies it to a fresh component. Saving that
        // component must give the same JSON as the original bundle.
        Bundle back = BundleJSONConverter.convertToBundle(BundleJSONConverter.convertToJSON(saved));
        TextComponent other = new TextComponent(activity);
        other.applyBundle(back, true, true);
        assertEquals(BundleJSONConverter.convertToJSON(saved).toString(), BundleJSONConverter.convertToJSON(other.saveToBundle()).toString());
        assertTrue(other.textHeight > 2 * text.getTextSize() && other.textWidth <= 80);

        TextComponent styled = new TextComponent(activity);
        styled.setText("Other", false);
        // With false as the second argument, the assertion shows the component keeps its own words
        // "Other", takes no reference, and takes size 50 and red, but stays unlocked.
        styled.applyBundle(back, false, true);
        assertEquals("Other  50 " + Color.RED + " false", styled.returnText() + " " + styled.reference + " "
                + styled.getTextSize() + " " + styled.getTextColor() + " " + styled.isLockedObject());
        text.setText("This text of fifty letters is longer than a style.", false);
        // After the style is applied, one font interval must cover all 50 characters of the longer
        // text.
        activity.applyStyle("textstyles/serif_gold", true);
        assertEquals("0-50", ranges(text.getFonts()));
        // renderPreview with 40 gives a bitmap 40 pixels high from the saved bundle.
        assertEquals(40, TextComponent.renderPreview(saved, activity, 40).getHeight());
    }

    @Test
    public void settingAFontSplitsTheIntervalsItOverlaps() {
        spansIntervals fonts = new spansIntervals();
        customTypeface serif = new customTypeface("fonts/DejaVuSerif.ttf");
        customTypeface mono = new customTypeface("fonts/DejaVuSansMono.ttf");
        // Trace: serif on 0 to 11, then mono on 3 to 8, splits serif into 0 to 3 and 8 to 11
        // around the new 3 to 8. Clearing 0 to 4 with null then drops 0 to 3 and trims 3 to 8 to 4
        // to 8. Setting 5 to 6 inside 4 to 8 splits it into 4 to 5, 5 to 6 and 6 to 8.
        fonts.setFont(0, 11, serif);
        fonts.setFont(3, 8, mono);
        assertEquals("0-3 3-8 8-11", ranges(fonts));
        assertSame(mono, fonts.getIntervals().get(1).getFont());
        // The copy is taken before the later changes and must still read 0-3 3-8 8-11, so changes
        // to the original must not reach it.
        spansIntervals copy = fonts.copy();
        fonts.setFont(0, 4, null);
        assertEquals("4-8 8-11", ranges(fonts));
        assertEquals("0-3 3-8 8-11", ranges(copy));
        fonts.setFont(5, 6, serif);
        assertEquals("4-5 5-6 6-8 8-11", ranges(fonts));
    }

    static String ranges(spansIntervals fonts) {
        // Adds "start-end " for each interval and trims the trailing space; an empty list gives an
        // empty string.
        String out = "";
        for (interval part : fonts.getIntervals()) {
            out += part.getStart() + "-" + part.getEnd() + " ";
        }
        return out.trim();
    }
}
