package com.app.quotes.asemob.eng;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Guides over the working area, at fractions 0..1 of its width (vertical guides) or height
 * (horizontal ones). It takes touches only while guide selection is on.
 */
public class GridPanel extends View {

    public interface OnGridUpdated {
        void gridSelectionToggled(boolean enabled);

        void gridSnapToggled(boolean enabled);

        void gridToggled(boolean visible);
    }

    public boolean selectionEnabled = false;
    public boolean snapEnabled = false;
    private OnGridUpdated listener;
    private final ArrayList<Float> horizontal = new ArrayList<>(), vertical = new ArrayList<>();
    /** The list that holds the selected guide and its index there, -1 when none is selected. */
    private ArrayList<Float> selList = horizontal;
    private int selIndex = -1;
    private final Paint paint = new Paint();
    private final float density;

    public GridPanel(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(density);
    }

    public void setControlsListener(OnGridUpdated listener) {
        this.listener = listener;
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        listener.gridToggled(getVisibility() == VISIBLE);
    }

    public void addHorizontal() {
        add(horizontal);
    }

    public void addVertical() {
        add(vertical);
    }

    /** Adds a guide in the middle of the widest gap between the guides and the edges, selected. */
    private void add(ArrayList<Float> list) {
        ArrayList<Float> sorted = new ArrayList<>(list);
        sorted.add(0f);
        sorted.add(1f);
        Collections.sort(sorted);
        float gap = 0, at = 0.5f;
        for (int i = 1; i < sorted.size(); i++) {
            if (sorted.get(i) - sorted.get(i - 1) > gap) {
                gap = sorted.get(i) - sorted.get(i - 1);
                at = sorted.get(i - 1) + gap / 2;
            }
        }
        list.add(at);
        selList = list;
        selIndex = list.size() - 1;
        invalidate();
    }

    public void remMarker() {
        if (selIndex != -1) {
            selList.remove(selIndex);
            selIndex = -1;
            invalidate();
        }
    }

    /** Replaces all guides with evenly spaced ones; a count that is not a positive number gives none. */
    public void startNewFromDialog(String horizontal, String vertical) {
        fill(this.horizontal, horizontal);
        fill(this.vertical, vertical);
        selIndex = -1;
        invalidate();
    }

    private static void fill(ArrayList<Float> list, String count) {
        list.clear();
        int n = commonFuncs.strToInt(count, 0);
        for (int i = 1; i <= n; i++) {
            list.add(i / (n + 1f));
        }
    }

    public float getCurrentMarkerPosition() {
        return selIndex == -1 ? 0 : selList.get(selIndex);
    }

    public void setCurrentMarkerPosition(float position) {
        if (selIndex != -1) {
            selList.set(selIndex, Math.max(0, Math.min(1, position)));
            invalidate();
        }
    }

    public void toggleSelection(boolean enabled) {
        selectionEnabled = enabled;
        listener.gridSelectionToggled(enabled);
    }

    public void setSnap(boolean enabled) {
        snapEnabled = enabled;
        listener.gridSnapToggled(enabled);
    }

    /** New left of an object moved to left with that width, snapped to a vertical guide when snap is on. */
    public float snapX(float left, float width) {
        return snap(left, width, vertical, getWidth());
    }

    /** New top of an object moved to top with that height, snapped to a horizontal guide when snap is on. */
    public float snapY(float top, float height) {
        return snap(top, height, horizontal, getHeight());
    }

    /** The start that puts the object's start, centre or end on the nearest guide within 10 dp. */
    private float snap(float start, float size, ArrayList<Float> guides, int length) {
        if (getVisibility() != VISIBLE || !snapEnabled) {
            return start;
        }
        float best = 10 * density, result = start;
        for (float guide : guides) {
            for (int k = 0; k < 3; k++) {
                float d = Math.abs(guide * length - (start + size * k / 2));
                if (d < best) {
                    best = d;
                    result = guide * length - size * k / 2;
                }
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectionEnabled) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selIndex = -1;
            float best = 16 * density;
            for (int i = 0; i < vertical.size(); i++) {
                if (Math.abs(vertical.get(i) * getWidth() - x) < best) {
                    best = Math.abs(vertical.get(i) * getWidth() - x);
                    selList = vertical;
                    selIndex = i;
                }
            }
            for (int i = 0; i < horizontal.size(); i++) {
                if (Math.abs(horizontal.get(i) * getHeight() - y) < best) {
                    best = Math.abs(horizontal.get(i) * getHeight() - y);
                    selList = horizontal;
                    selIndex = i;
                }
            }
            invalidate();
        } else {
            setCurrentMarkerPosition(selList == vertical ? x / getWidth() : y / getHeight());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < vertical.size(); i++) {
            paint.setColor(selList == vertical && selIndex == i ? 0xFFFF4081 : 0xAA00BCD4);
            canvas.drawLine(vertical.get(i) * getWidth(), 0, vertical.get(i) * getWidth(), getHeight(), paint);
        }
        for (int i = 0; i < horizontal.size(); i++) {
            paint.setColor(selList == horizontal && selIndex == i ? 0xFFFF4081 : 0xAA00BCD4);
            canvas.drawLine(0, horizontal.get(i) * getHeight(), getWidth(), horizontal.get(i) * getHeight(), paint);
        }
    }
}
