/*
 * Checks grid guides, zoom buttons and fullscreen on a working area sized by ToolsTest.sized,
 * clicking the same view ids a user would. The figures in the comments below imply an area 300
 * wide and 400 high. click finds a view in the activity by its id and clicks it.
 */
package com.app.quotes.asemob.eng;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

public class GridZoomTest extends AppTestBase {

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void guidesAreResetAddedMovedSnappedTo() {
        View area = ToolsTest.sized(start());
        GridPanel grid = activity.gridPanel;
        click(R.id.action_grid);
        settle();
        click(R.id.grid_reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.guide_new_h)).setText("3");
        ((EditText) dialog.findViewById(R.id.guide_new_v)).setText("x");
        // The guide dialog is confirmed with 3 horizontal guides and a non-numeric vertical count.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // horizontal guides at 100, 200, 300; no vertical one
        click(R.id.grid_snap);
        assertEquals(190, grid.snapY(187, 20), 0.01f);
        assertEquals(280, grid.snapY(284, 20), 0.01f);
        // With no vertical guide, 147 stays where it is.
        assertEquals(147, grid.snapX(147, 6), 0);

        click(R.id.grid_add_v);
        // Each add of a vertical guide moves the current marker, first to 0.5 and then to 0.25.
        assertEquals(0.5f, grid.getCurrentMarkerPosition(), 0);
        click(R.id.grid_add_v);
        assertEquals(0.25f, grid.getCurrentMarkerPosition(), 0);
        grid.setCurrentMarkerPosition(0.1f);
        // A marker at 0.1 of the 300 width sits at x 30, and 28 snaps to it.
        assertEquals(30, grid.snapX(28, 0), 0.01f);

        // selection off: touches go through
        assertFalse(grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 150, 50, 0)));
        click(R.id.grid_settings);
        ToolsTest.touch(area, 153, 50, 200, 50, 240, 50);
        // Dragging from 153 to 240 puts the marker at 240 / 300 = 0.8.
        assertEquals(0.8f, grid.getCurrentMarkerPosition(), 0.001f);
        click(R.id.grid_rem);
        // After the marker is removed, no guide pulls 238 away.
        assertEquals(238, grid.snapX(238, 4), 0);
        click(R.id.action_grid);
        // With the grid turned off, snapping stops and 28 stays 28.
        assertEquals(28, grid.snapX(28, 0), 0);
    }

    @Test
    public void zoomButtonsScaleAreaShowLevel() {
        View area = ToolsTest.sized(start());
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.zoom_button);
        buttons.getChildAt(2).performClick();
        buttons.getChildAt(2).performClick();
        // Each zoom-in multiplies the scale by 1.25, so two give 1.5625, shown rounded as 156%;
        // one zoom-out goes back to 1.25.
        assertEquals(1.5625f, area.getScaleY(), 0.0001f);
        assertEquals("156%", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertEquals(1.25f, area.getScaleX(), 0.0001f);
        for (int i = 0; i < 20; i++) {
            buttons.getChildAt(2).performClick();
        }
        // Twenty more zoom-ins would pass 8, so the scale stops at 8; clicking the middle level
        // label resets it to 1.
        assertEquals(8, area.getScaleX(), 0);
        buttons.getChildAt(1).performClick();
        assertEquals(1, area.getScaleX(), 0);
    }

    @Test
    public void fullscreenFitsAreaToWindowAndBack() {
        View area = ToolsTest.sized(start());
        // toggles fullscreen as the menu item does
        click(R.id.exit_fscreen);
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.main_topBar).getVisibility());
        // min(360 / 300, 640 / 400)
        assertEquals(1.2f, area.getScaleX(), 0.001f);
        click(R.id.exit_fscreen);
        settle();
        assertEquals(1, area.getScaleX(), 0);
    }
}
