/*
 * Tests the drawing tools on a working area forced to 300 by 400 before each test, so touch
 * coordinates land in known places. Each tool test opens a tool by action number, makes it
 * visible, feeds a touch path, and passes the tool's done result to result. result ends editing
 * and checks the new shape's type and the colours in its saved picture. Two more tests check the
 * perspective handle on a turned view and the colour picker reading the area under a grid.
 */
package com.app.quotes.asemob.eng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.quotes.asemob.eng.ShapeObject.ColorPickerTool;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.ShapeObject.ShapesCreator;

import org.junit.Before;
import org.junit.Test;

import java.io.FileInputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

public class ToolsTest extends AppTestBase {

    ViewGroup area;
    textContainer tc;

    @Before
    public void startSized() {
        area = sized(start());
        tc = activity.textContain;
    }

    static ViewGroup sized(MainActivity activity) {
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.workingArea);
        // Sets fixed layout sizes and asks for a new layout; settle follows so the size holds
        // before any touch.
        area.getLayoutParams().width = 300;
        area.getLayoutParams().height = 400;
        area.requestLayout();
        settle();
        return area;
    }

    /** Down at the first point, moves, up at the last. */
    static void touch(View v, float... xy) {
        // Values are x,y pairs. Three pairs give DOWN, MOVE, UP; two pairs give DOWN then UP. A
        // single pair sends only DOWN, because the first index is checked first.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0));
        }
    }

    /** The tool's action; optionExpand shows the tool. */
    void open(int action, View tool) {
        activity.doActionFor(action);
        tool.setVisibility(View.VISIBLE);
        settle();
    }

    /** The shape done made: its type; its picture, clear at a corner, holds the colours. */
    ShapeComponent result(boolean done, int type, int... colors) throws Exception {
        assertTrue(done);
        activity.doneEditing();
        settle();
        ShapeComponent shape = tc.getCurrentShape();
        assertEquals(type, shape.getShapeType());
        // Pixel (0, 0) must be exactly 0, meaning fully transparent.
        FileInputStream in = new FileInputStream(shape.getImageSource().getPath());
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(0, bmp.getPixel(0, 0));
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // Sorting is needed because binarySearch works only on a sorted array; a non-negative
        // result means the colour occurs in some pixel.
        Arrays.sort(px);
        for (int color : colors) {
            assertTrue(Arrays.binarySearch(px, color) >= 0);
        }
        return shape;
    }

    @Test
    public void drawingKeepsEachStrokesColour() throws Exception {
        open(-30, activity.drawingPanel);
        activity.drawingPanel.setColor(0xFFFF0000);
        activity.drawingPanel.setStrokeWidth(12);
        // A red horizontal stroke, then a blue vertical one, both 12 wide; both colours must
        // survive in the single resulting picture.
        touch(area, 50, 100, 150, 100, 250, 100);
        activity.drawingPanel.setColor(0xFF0000FF);
        touch(area, 20, 50, 20, 350);
        result(activity.drawingPanel.done(tc), ShapeComponent.SHAPE_TYPE_GALLERY, 0xFFFF0000, 0xFF0000FF);
        // cleared by doneEditing
        assertFalse(activity.drawingPanel.done(tc));
    }

    @Test
    public void shapeIsDraggedToSizeAndEditedWhereMoved() throws Exception {
        ShapesCreator tool = activity.shapesCreatorTool;
        open(-60, tool);
        tool.setShapeKind(ShapesCreator.KIND_ELLIPSE);
        tool.setColor(0xFF00FF00);
        // A drag from (50, 50) through (120, 90) to (200, 150) sizes the green ellipse.
        touch(area, 50, 50, 120, 90, 200, 150);
        ShapeComponent shape = result(tool.done(tc), ShapeComponent.SHAPE_TYPE_SHAPE, 0xFF00FF00);
        // Moves the shape 30 px right before reopening it with action -89. After recolouring, done
        // must update this same shape, so there is still one shape and its moved x holds within 1
        // px.
        float x = shape.getX() + 30;
        shape.setX(x);
        activity.doActionFor(-89);
        assertTrue(tool.isEditing());
        assertEquals(ShapesCreator.KIND_ELLIPSE, tool.getShapeKind());
        tool.setColor(0xFF0000FF);
        shape = result(tool.done(tc), ShapeComponent.SHAPE_TYPE_SHAPE, 0xFF0000FF);
        assertEquals(1, tc.shapes.size());
        assertEquals(x, shape.getX(), 1);
    }

    @Test
    public void curvePointsTappedAndDragged() throws Exception {
        open(-82, activity.bezierPanel);
        activity.bezierPanel.setColor(0xFFFF00FF);
        activity.bezierPanel.setStrokeWidth(8);
        // Each touch with equal start and end is a tap that places a point: (50, 100), (150, 130)
        // and (250, 100). The fourth starts near the middle point and ends at (150, 160). The
        // saved points show that only the middle point moved.
        touch(area, 50, 100, 50, 100);
        touch(area, 150, 130, 150, 130);
        touch(area, 250, 100, 250, 100);
        touch(area, 152, 131, 150, 160);
        Bundle params = result(activity.bezierPanel.done(tc), ShapeComponent.SHAPE_TYPE_BEZIER, 0xFFFF00FF).getToolParams();
        assertArrayEquals(new float[]{50, 100, 150, 160, 250, 100}, params.getFloatArray("points"), 0.01f);
    }

    @Test
    public void arrowIsDraggedFromTailToHead() throws Exception {
        open(-84, activity.arrowPanel);
        activity.arrowPanel.setColor(0xFF112233);
        // Drags from the tail at (40, 200) through (120, 200) to the head at (260, 200).
        touch(area, 40, 200, 120, 200, 260, 200);
        result(activity.arrowPanel.done(tc), ShapeComponent.SHAPE_TYPE_ARROW, 0xFF112233);
    }

    static class Obj extends View implements textContainer.ObjectComponent {
        /**
         * Corner points as x,y pairs in the view's own coordinates, for a 100 by 50 view;
         * getPerspective returns this live array.
         */
        float[] corners = {10, 0, 90, 0, 100, 50, 0, 50};

        Obj(MainActivity a) { super(a); }
        public String getReference() { return "o"; }
        public Bundle saveToBundle() { return null; }
        public void clearListeners() { }
        public boolean isHiddenObject() { return false; }
        public void setHiddenObject(boolean hidden) { }
        public boolean isLockedObject() { return false; }
        public void setLockedObject(boolean locked) { }
        public float[] getPerspective() { return corners; }
        public void setPerspective(float[] c) { corners = c; }
    }

    @Test
    public void perspectiveHandleMovesCornerOfTurnedObject() {
        Obj target = new Obj(activity);
        area.addView(target, new ViewGroup.LayoutParams(100, 50));
        target.setX(60);
        target.setY(80);
        // The view is 100 by 50 at (60, 80) and turned 180 degrees about its centre (110, 105).
        // Local (10, 0) is (-40, -25) from the local centre (50, 25), so turned it lands at (110 +
        // 40, 105 + 25), which is (150, 130).
        target.setRotation(180);
        settle();
        activity.perspectiveTool.enable(target);
        settle();
        // corner (10, 0) turned half round is at 150, 130
        touch(area, 150, 130, 140, 120);
        // The screen drag of (-10, -10) is (+10, +10) in the turned view, so the first corner goes
        // from (10, 0) to (20, 10) and the others stay.
        assertArrayEquals(new float[]{20, 10, 90, 0, 100, 50, 0, 50}, activity.perspectiveTool.getCorners(), 0.01f);
    }

    @Test
    public void pickerTakesTheAreaPixelWithoutTools() {
        tc.resetAll();
        // Gives the empty container a known colour and starts a 1 by 1 grid. The pick at the
        // area's centre must return the container colour, not the colour of any guide line drawn
        // there.
        tc.setBackgroundColor(0xFF336699);
        activity.findViewById(R.id.action_grid).performClick();
        activity.gridPanel.startNewFromDialog("1", "1");
        final int[] picked = {0};
        activity.colorPickerTool.enable(new ColorPickerTool.OnColorPicked() {
            @Override
            public void colorPicked(int color) {
                picked[0] = color;
            }
        });
        settle();
        // where the guides cross
        touch(area, 150, 200, 150, 200);
        assertEquals(0xFF336699, picked[0]);
    }
}
