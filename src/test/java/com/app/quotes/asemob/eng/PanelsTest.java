/*
 * Drives the option panels, tabs, main menu and custom seek controls of MainActivity. open runs an
 * action code for a target type and returns the view of the option_expand fragment, and close
 * clicks a labelled button and checks that the panel has closed. all collects every view of a
 * class in a subtree, and word finds a text view by string resource. The panel tests change values
 * through sliders as a user would, then check that cancel restores the earlier values while done
 * keeps them.
 */
package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.controls.ControlsHolder;
import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;
import com.app.quotes.asemob.eng.controls.functions.uniformScale;
import com.app.quotes.asemob.eng.controls.widgets.*;
import com.app.quotes.asemob.eng.undo.History;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static com.app.quotes.asemob.eng.undo.History.ComponentType.*;
import static org.junit.Assert.*;

public class PanelsTest extends AppTestBase {

    /**
     * Depth-first with the parent before its children, so get(0) is the first match in layout
     * order.
     */
    static <T> List<T> all(View root, Class<T> c) {
        List<T> found = new ArrayList<>();
        if (c.isInstance(root)) {
            found.add(c.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), c));
        }
        return found;
    }

    /**
     * Compares the full text with the string resource, and throws AssertionError when no text view
     * matches.
     */
    static View word(View root, int word) {
        for (TextView v : all(root, TextView.class)) {
            if (v.getText().toString().equals(RuntimeEnvironment.getApplication().getString(word))) {
                return v;
            }
        }
        throw new AssertionError();
    }

    View open(int code, History.ComponentType type, ArrayList<String> refs) {
        activity.doActionFor(code, type, refs);
        settle();
        assertTrue(activity.isOptionExpandOpen());
        return activity.getSupportFragmentManager().findFragmentByTag("option_expand").getView();
    }

    void close(View panel, int word) {
        word(panel, word).performClick();
        settle();
        assertFalse(activity.isOptionExpandOpen());
    }

    /**
     * Action 0 is MotionEvent's down and 1 its up; the time and meta state are zero.
     */
    static boolean touch(View v, int action, float x, float y) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Returns the text of the first TextView inside the first option_label.
     */
    String label(View p) {
        return ((TextView) all(all(p, option_label.class).get(0), TextView.class).get(0)).getText().toString();
    }

    @Test
    public void seekBarClampsAndTellsWhoMovedIt() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        DiscreteSeekBar bar = new DiscreteSeekBar(parent.getContext(), null);
        parent.addView(bar);
        final List<String> calls = new ArrayList<>();
        bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar b, int value, boolean fromUser) {
                calls.add(value + (fromUser ? "u" : ""));
            }

            public void onStopTrackingTouch(DiscreteSeekBar b) {
                calls.add("stop");
            }
        });
        bar.setMax(10);
        bar.setMin(2);
        bar.setProgress(50);
        bar.setNotifyButtonAsStopTrack(true);
        bar.setProgressAsIfTheUserHadDoneSo(-3);
        bar.layout(0, 0, 300, 40);
        touch(bar, 0, 299, 20);
        touch(bar, 1, 299, 20);
        bar.setMin(20);
        // setMax gives no call and setMin(2) reports 2. Progress 50 is clamped to 10, while -3 set
        // as if by the user is clamped to 2u and, with notify-as-stop on, adds stop. A touch at x
        // 299 gives 10u, and its up gives stop. A min of 20 above the max raises the max to 20 and
        // reports 20.
        assertEquals(Arrays.asList("2", "10", "2u", "stop", "10u", "stop", "20"), calls);
        assertEquals(20, bar.getMax());
    }

    @Test
    public void seekArcTakesTheAngleOfTheTouch() {
        SeekArc arc = new SeekArc(RuntimeEnvironment.getApplication(), null);
        arc.layout(0, 0, 200, 200);
        final int[] got = {-1};
        arc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                got[0] = fromUser ? progress : -1;
            }

            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            public void onStopTrackingTouch(SeekArc seekArc) {
            }
        });
        // Each row is x, y and the expected angle on a 200 by 200 arc centred at 100,100: right
        // 90, bottom 180, left 270, top 0 and upper right 45, so angles run clockwise from the
        // top.
        float[][] points = {{190, 100, 90}, {100, 190, 180}, {10, 100, 270}, {170, 30, 45}, {100, 10, 0}};
        for (float[] p : points) {
            touch(arc, 0, p[0], p[1]);
            assertEquals((int) p[2], got[0]);
        }
        arc.setTouchInSide(false);
        // With inside touches off, a point about 22 from the centre is refused, dispatch returns
        // false and progress stays 0.
        assertFalse(touch(arc, 0, 120, 110));
        assertEquals(0, got[0]);
    }

    @Test
    public void tabsFollowTheSelection() {
        start();
        ControlsHolder holder = (ControlsHolder) activity.getSupportFragmentManager().findFragmentByTag("fragment_tools");
        View v = holder.getView();
        activity.onTextSelectionChanged(true);
        // A text selection switches to tab 1 and a sticker selection to tab 2; deselecting keeps
        // tab 2, and the background tab's label switches to 3.
        assertEquals(1, holder.getTab());
        assertEquals(View.VISIBLE, v.findViewById(R.id.text_selected).getVisibility());
        activity.onShapeSelectionChanged(true, ShapeComponent.SHAPE_TYPE_STICKER);
        assertEquals(2, holder.getTab());
        assertEquals(View.VISIBLE, v.findViewById(R.id.shape_selected).getVisibility());
        activity.onShapeSelectionChanged(false, -1);
        assertEquals(2, holder.getTab());
        word(v, R.string.panel_tab_background).performClick();
        assertEquals(3, holder.getTab());
    }

    @Test
    public void menuItemClosesTheMenuAndRunsItsAction() {
        start();
        activity.findViewById(R.id.action_menu).performClick();
        assertTrue(activity.mainMenu.isShowing());
        // Clicking the fullscreen item must close the menu as well as run its action.
        word(activity.mainMenu.getContentView(), R.string.fullscreen_set).performClick();
        assertFalse(activity.mainMenu.isShowing());
        assertTrue(activity.isFullscreen);
    }

    @Test
    public void backgroundPanelsChangeTheBackgroundAndCancelRestores() {
        start();
        // Action 40's panel drives the vignette: the off button turns it on and the slider raises
        // its alpha by 9, both at once, while cancel hides it and restores the old alpha.
        View p = open(40, bg, null);
        int alpha = activity.vignetteEffect.getVignetteColorAlpha();
        word(p, R.string.panel_off).performClick();
        all(p, slider_ui.class).get(0).setValueFromUser(alpha + 9);
        assertEquals(View.VISIBLE, activity.vignetteEffect.getVisibility());
        assertEquals(alpha + 9, activity.vignetteEffect.getVignetteColorAlpha());
        close(p, R.string.cancel);
        assertEquals(View.GONE, activity.vignetteEffect.getVisibility());
        assertEquals(alpha, activity.vignetteEffect.getVignetteColorAlpha());

        p = open(53, bg, null);
        // The second slider at -40 sets the contrast and updates the panel's label.
        all(p, slider_ui.class).get(1).setValueFromUser(-40);
        assertEquals("Contrast: -40", label(p));
        assertEquals(-40, activity.bg_layout.getContrast());
        close(p, R.string.panel_done);

        p = open(33, bg, null);
        // The first colour button opens a picker whose first three sliders are set to 255, 0 and
        // 0, which gives red once ok is pressed.
        all(p, colorButton.class).get(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<slider_ui> rgb = all(picker.getWindow().getDecorView(), slider_ui.class);
        rgb.get(0).setValueFromUser(255);
        rgb.get(1).setValueFromUser(0);
        rgb.get(2).setValueFromUser(0);
        word(picker.getWindow().getDecorView(), R.string.ok).performClick();
        assertEquals(Color.RED, activity.usedImage.getCurrColor());
    }

    @Test
    public void textPanelsChangeTheTextAndCancelRestores() {
        start();
        activity.doActionFor(1);
        TextComponent t = activity.textContain.getCurrentText();
        int size = t.getTextSize();
        View p = open(4, text, null);
        slider_ui slider = all(p, slider_ui.class).get(0);
        // Two moves in one panel; cancel must return the size from before both.
        slider.setValueFromUser(150);
        slider.setValueFromUser(120);
        assertEquals(uniformScale.textSize(120), t.getTextSize());
        close(p, R.string.cancel);
        assertEquals(size, t.getTextSize());

        p = open(49, text, null);
        all(p, slider_ui.class).get(0).setValueFromUser(15);
        assertEquals(uniformScale.textureSize(15), t.getTextureSize());
        close(p, R.string.panel_done);

        activity.doActionFor(1);
        TextComponent t2 = activity.textContain.getCurrentText();
        t2.setRotation(30);
        // The two texts start at 0 and 30 degrees; touching the arc at its right side turns each
        // one by 90, and cancel puts both back.
        p = open(36, multiple, new ArrayList<>(Arrays.asList(t.reference, t2.reference)));
        SeekArc arc = all(p, SeekArc.class).get(0);
        arc.layout(0, 0, 200, 200);
        touch(arc, 0, 190, 100);
        assertEquals(90, t.getRotation(), 0.01);
        assertEquals(120, t2.getRotation(), 0.01);
        close(p, R.string.cancel);
        assertEquals(0, t.getRotation(), 0.01);
        assertEquals(30, t2.getRotation(), 0.01);
        // Cancel after the top bar's Undo undoes nothing more: the text's creation stays.
        all(open(4, text, null), slider_ui.class).get(0).setValueFromUser(150);
        // Undo is pressed while the size panel is still open.
        activity.findViewById(R.id.action_undo).performClick();
        close(activity.getSupportFragmentManager().findFragmentByTag("option_expand").getView(), R.string.cancel);
        assertNotNull(activity.textContain.getObjectByRef(t2.reference));
    }

    @Test
    public void shapePanelsChangeTheShape() {
        start();
        View p = open(21, shape, null);
        // The first sticker preset creates a shape whose image comes from the stickers asset
        // folder.
        all(p, preset_ui.class).get(0).performClick();
        ShapeComponent s = activity.textContain.getCurrentShape();
        assertTrue(s.getImageSource().getPath().startsWith("stickers/"));
        close(p, R.string.panel_done);
        int width = s.getShapeWidth();

        p = open(38, shape, null);
        all(p, slider_ui.class).get(0).setValueFromUser(30);
        // A slider value of 30 scales the width by uniformScale.scaleObjects(30) percent.
        assertEquals(width * uniformScale.scaleObjects(30) / 100, s.getShapeWidth());
        close(p, R.string.panel_done);

        p = open(91, shape, null);
        // A colour added for removal is cancelled, so no tolerance is left.
        p.findViewById(R.id.remCol_add).performClick();
        all(p, slider_ui.class).get(0).setValueFromUser(100);
        assertEquals(uniformScale.removeColorTolerance(100), s.getColorTolerances().get(0).t);
        close(p, R.string.cancel);
        assertEquals(0, s.getColorTolerances().size());
    }

    @Test
    public void toolPanelShowsTheToolUntilDone() {
        start();
        // Code -84 opens a tool panel that shows the arrow panel; its slider sets the stroke
        // width, and done hides the arrow panel.
        View p = open(-84, shape, null);
        assertEquals(View.VISIBLE, activity.arrowPanel.getVisibility());
        all(p, slider_ui.class).get(0).setValueFromUser(12);
        assertEquals(12, activity.arrowPanel.getStrokeWidth());
        close(p, R.string.panel_done);
        assertEquals(View.GONE, activity.arrowPanel.getVisibility());
    }
}
