/*
 * Checks undo across text, shape and background steps, the layers panel, recreation of the
 * activity, and the History object used directly. Tests start from TextsTest.begin, so the history
 * is empty and undo is disabled. Undo goes through the toolbar button, so both its enabled state
 * and its click path are covered.
 */
package com.app.quotes.asemob.eng;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.layers.LayersHolder;
import com.app.quotes.asemob.eng.undo.History;
import com.app.quotes.asemob.eng.undo.HistoryType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UndoLayersTest extends AppTestBase {

    textContainer box;

    void begin() {
        box = TextsTest.begin(this);
    }

    boolean undoEnabled() {
        return activity.findViewById(R.id.action_undo).isEnabled();
    }

    void undo() {
        activity.findViewById(R.id.action_undo).performClick();
        settle();
    }

    TextComponent addText(String value) {
        activity.doActionFor(1);
        box.getCurrentText().setText(value, true);
        settle();
        return box.getCurrentText();
    }

    @Test
    public void undoRevertsEachKindOfStepAndGroups() {
        begin();
        assertFalse(undoEnabled());
        TextComponent a = addText("A");
        assertTrue(undoEnabled());
        TextComponent b = addText("B");
        int color = a.getTextColor();
        // Saves both texts as one grouped state before rotating them, so one later undo resets
        // both rotations.
        activity.saveStatesForReferences(new ArrayList<>(Arrays.asList(a.reference, b.reference)));
        a.setRotation(30);
        b.setRotation(60);
        activity.saveCurrTextState(a);
        a.setTextColor(Color.RED);
        box.selectByReference(a.reference);
        activity.doActionFor(0);
        int bg = activity.usedImage.getCurrColor();
        activity.doActionFor(58, History.ComponentType.bg);
        // The undos run in reverse: background colour, the deletion (which brings A back still
        // red), A's colour, both rotations, then the two additions. After that the container is
        // empty and undo is disabled again.
        undo();
        assertEquals(bg, activity.usedImage.getCurrColor());
        undo();
        // The restored text is fetched again from index 0 instead of reusing the old variable.
        a = (TextComponent) box.getChildAt(0);
        assertEquals("A " + Color.RED, a.returnText() + " " + a.getTextColor());
        undo();
        assertEquals(color, a.getTextColor());
        undo();
        assertEquals(0, a.getRotation() + b.getRotation(), 0.01);
        undo();
        undo();
        assertEquals(0, box.getChildCount());
        assertFalse(undoEnabled());

        box.addNewShape(ShapeComponent.SHAPE_TYPE_SHAPE, new ImageSource(), true, 0, 0, 50, 50);
        ShapeComponent shape = box.getCurrentShape();
        // The state is saved before the rotation, so undo returns the shape to 0 degrees.
        activity.saveCurrShapeState(shape);
        shape.setRotation(45);
        undo();
        assertEquals(0, shape.getRotation(), 0.01);
    }

    @Test
    public void layersListSelectHideLockDeleteAndMerge() throws Exception {
        begin();
        TextComponent a = addText("Alpha");
        TextComponent b = addText("Beta");
        // Beta is moved 80 px down before the touches aimed at its centre.
        b.setY(b.getY() + 80);
        activity.findViewById(R.id.action_layers).performClick();
        settle();
        LayersHolder holder = (LayersHolder) activity.findViewById(R.id.layers_holder);
        assertEquals(2, holder.getChildCount());
        // Row 0 shows Beta, the newer text, and clicking row 1 selects Alpha.
        assertEquals("Beta", ((TextView) holder.getChildAt(0).findViewById(R.id.layer_label)).getText().toString());
        holder.getChildAt(1).performClick();
        assertSame(a, box.getCurrentText());

        // In selection mode both rows are picked. Action 71 on their references hides both and
        // leaves selection mode, and a down on Beta's centre then selects nothing.
        activity.findViewById(R.id.layers_layout_selection).performClick();
        holder.getChildAt(0).performClick();
        holder.getChildAt(1).performClick();
        activity.doActionFor(71, History.ComponentType.multiple, holder.getSelectedReferences());
        settle();
        assertTrue(a.isHiddenObject() && b.isHiddenObject() && !holder.isSelectionMode());
        float x = b.getX() + b.getWidth() / 2f, y = b.getY() + b.getHeight() / 2f;
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(-1, box.curr_id);
        undo();
        assertFalse(a.isHiddenObject() || b.isHiddenObject());
        // Action 72 on Beta locks it, so a 50 px move starting at its centre leaves it in place.
        activity.doActionFor(72, History.ComponentType.multiple, new ArrayList<>(Arrays.asList(b.reference)));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + 50, y, 0));
        assertTrue(b.isLockedObject());
        assertEquals(x, b.getX() + b.getWidth() / 2f, 0.01);

        assertTrue(holder.isSelectionMode());
        for (int i = 0; i < 2; i++, settle()) {
            activity.findViewById(R.id.action_layers).performClick();
        }
        // Selection mode is on before the two clicks on the layers action and off after them.
        assertFalse(holder.isSelectionMode());
        activity.findViewById(R.id.layers_layout_selection).performClick();
        holder.getChildAt(0).performClick();
        holder.getChildAt(1).performClick();
        // Deleting both picked rows empties the container and the list, and one undo restores both
        // with Alpha first.
        activity.findViewById(R.id.layers_layout_delete).performClick();
        settle();
        assertEquals(0, box.getChildCount() + holder.getChildCount());
        undo();
        assertEquals(2, holder.getChildCount());
        assertEquals("Alpha", ((TextComponent) box.getChildAt(0)).returnText());

        holder.getChildAt(0).performClick();
        holder.getChildAt(1).performClick();
        View merge = activity.findViewById(R.id.layers_layout_merge);
        assertTrue(merge.getWidth() > 0);
        // The merge button is pressed through its parent's touch handling, one pixel inside its
        // corner. The width check before it ensures the button is laid out.
        PanelsTest.touch((View) merge.getParent(), MotionEvent.ACTION_DOWN, merge.getX() + 1, merge.getY() + 1);
        PanelsTest.touch((View) merge.getParent(), MotionEvent.ACTION_UP, merge.getX() + 1, merge.getY() + 1);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, box.getChildCount());
        ShapeComponent merged = (ShapeComponent) box.getChildAt(0);
        assertEquals(ShapeComponent.SHAPE_TYPE_GALLERY, merged.getShapeType());
        // The merged picture must be taller than 80 px, since the two texts are 80 px apart
        // vertically.
        assertTrue(BitmapFactory.decodeStream(new FileInputStream(merged.getImageSource().getPath())).getHeight() > 80);
        undo();
        assertEquals("Alpha Beta", ((TextComponent) box.getChildAt(0)).returnText() + " " + ((TextComponent) box.getChildAt(1)).returnText());
    }

    @Test
    public void recreationKeepsTheObjectsAndTheirUndo() {
        begin();
        TextComponent text = addText("Kept");
        int color = text.getTextColor();
        activity.saveCurrTextState(text);
        text.setTextColor(Color.RED);
        // The activity is recreated, so the activity, the container and the text are fetched
        // again. The colour and the undo history must survive: two undos revert the colour, then
        // the addition.
        controller.recreate();
        activity = controller.get();
        settle();
        box = activity.textContain;
        text = box.getCurrentText();
        assertEquals("Kept " + Color.RED, text.returnText() + " " + text.getTextColor());
        assertTrue(undoEnabled());
        undo();
        assertEquals(color, text.getTextColor());
        undo();
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void historyGroupsAutosaveFlagAndBundle() {
        begin();
        History history = activity.history;
        assertFalse(history.shouldAutoSave());
        // Nested grouping: an action added inside two groups is not yet in the history when the
        // inner group ends. It appears only once the outer group closes.
        history.startGrouping();
        history.startGrouping();
        history.addAction(new Bundle(), HistoryType.text_action, "x");
        history.endGrouping();
        assertFalse(history.hasHistory());
        history.endGrouping();
        history.startGrouping();
        history.endGrouping();
        // By this point the autosave flag is on, and autoSaveDone turns it off.
        assertTrue(history.shouldAutoSave());
        history.autoSaveDone();
        assertFalse(history.shouldAutoSave());
        history.addObjectDeletion(new Bundle(), 3, "y", History.ComponentType.text);
        // The deletion adds a second step. A History rebuilt from the saved bundle keeps the
        // autosave flag, and clearHistory reports 2: the grouped step and the deletion.
        History copy = new History(activity);
        copy.fromBundle(history.saveToBundle());
        assertTrue(copy.shouldAutoSave());
        assertEquals(2, copy.clearHistory());
    }
}
