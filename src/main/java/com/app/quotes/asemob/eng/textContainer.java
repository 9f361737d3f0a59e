/*
 * Manages the text and shape views laid over the picture, together with the single current
 * selection, touch selection and dragging, the selection frame, and the undo records it hands to
 * the OnSelectionChangedListener. Every object enters through addObject, which registers it in
 * texts or shapes and adds it as a child, and leaves through removeObject, which does the reverse,
 * so the maps and the child list stay in step. removeRecorded, recordGeometry, copy and the create
 * methods report to the selection listener for undo, and objectChanged tells the LayersListener
 * after each change. Both listeners must be set before objects are added, selected or touched,
 * because they are called without null checks.
 */
package com.app.quotes.asemob.eng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.undo.History;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the texts and shapes of the picture as child views, in drawing order (index 0 at the
 * bottom). Ids of texts and shapes come from one counter, so an id names one object.
 */
public class textContainer extends FrameLayout {

    public interface OnSelectionChangedListener {
        void objectTouch();

        void onTextSelectionChanged(boolean selected);

        void onShapeSelectionChanged(boolean selected, int shapeType);

        void onTextCreate(String createdTextRef);

        /**
         * index is the child position before removal, which restoreObject later uses to put the
         * object back in the same place.
         */
        void onTextDelete(Bundle bundleSnapshot, int index, String textReference);

        void onTextGeometryChanged(Bundle bundleSnapshot, String textReference);

        void onTextDoubleTap();

        void onShapeCreate(String createdShapeRef);

        void onShapeDelete(Bundle bundleSnapshot, int index, String shapeRef);

        void onShapeGeometryChanged(Bundle bundleSnapshot, String shapeRef);

        /**
         * uniqueHash is the view's hashCode.
         */
        void onObjectZChanged(String reference, int uniqueHash);

        /**
         * Called before any toggling, so the states saved are the ones from before the change.
         */
        void saveStatesForReferences(ArrayList<String> selectedReferences);
    }

    /**
     * Told whenever objects are added, removed, reordered, changed or selected.
     */
    public interface LayersListener {
        void layersChanged();
    }

    /**
     * What texts and shapes have in common for the container, the layers and the tools.
     */
    public interface ObjectComponent {
        String getReference();

        Bundle saveToBundle();

        void clearListeners();

        boolean isHiddenObject();

        void setHiddenObject(boolean hidden);

        boolean isLockedObject();

        void setLockedObject(boolean locked);

        /** Corners as x0,y0 .. x3,y3 (top-left, top-right, bottom-right, bottom-left) in the object's own size, or null. */
        float[] getPerspective();

        void setPerspective(float[] corners);
    }

    /**
     * Id to view. Ids come from nextId and are never reused until resetAll, so removals leave
     * gaps.
     */
    public HashMap<Integer, TextComponent> texts = new HashMap<>();
    public HashMap<Integer, ShapeComponent> shapes = new HashMap<>();
    /**
     * -1 means no text is selected. select resets both ids and then sets at most one of them, so a
     * text and a shape are never selected together.
     */
    public int curr_id = -1;
    public int curr_id_shape = -1;
    /** Set before the working area changes size: the objects then keep their relative place. */
    public boolean willResize = false;
    /**
     * Starts at 1; only resetAll sets it back.
     */
    private int nextId = 1;
    private OnSelectionChangedListener listener;
    private LayersListener layersListener;
    private boolean renderMode = false;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, startX, startY;
    /**
     * Starting at -1000 ms makes the gap to the first tap exceed the double-tap timeout, so the
     * first tap can never count as a second tap.
     */
    private long lastUpTime = -1000;
    /**
     * dragging: the down landed on an unlocked object and was not a double tap. moved: the finger
     * went past the touch slop, after which the geometry has been recorded once.
     */
    private boolean dragging, moved, doubleTapped;

    public textContainer(Context context) {
        super(context);
        // Turning off clipping keeps rotated or scaled children from being cut off at their own
        // bounds.
        setClipChildren(false);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.rgb(0, 150, 255));
        // Stroke is 2 dp, for example 4 px at density 2.
        framePaint.setStrokeWidth(commonFuncs.dpToPxInt(2));
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setLayersListener(LayersListener listener) {
        layersListener = listener;
    }

    /** Tells the layers that an object changed. */
    public void objectChanged() {
        // Fires on each add, remove, reorder, selection, edit and finished drag.
        layersListener.layersChanged();
    }

    public void addNewText(int color) {
        TextComponent text = new TextComponent(getContext());
        text.reference = commonFuncs.generateName("text");
        text.setTextSize(commonFuncs.dpToPxInt(32));
        text.setTextColor(color);
        text.setText(getContext().getString(R.string.default_text), false);
        // Centres the new text, for example container width 1080 and textWidth 400 give x = 340.
        text.setX((getWidth() - text.textWidth) / 2f);
        text.setY((getHeight() - text.textHeight) / 2f);
        // Index getChildCount() puts the new text on top of the drawing order.
        addObject(text, getChildCount());
        // Creation is reported before select, so the undo record exists before any selection
        // callbacks run.
        listener.onTextCreate(text.reference);
        select(text);
    }

    public void editCurrentText(String value) {
        // A text must be selected; getCurrentText returns null otherwise. The same holds for the
        // copy and move methods below, and the shape methods need a selected shape.
        getCurrentText().setText(value, true);
    }

    public void copyCurrentText() {
        copy(getCurrentText());
    }

    public void moveCurrTextToFront() {
        toFront(getCurrentText());
    }

    public void moveCurrTextToBack() {
        toBack(getCurrentText());
    }

    public TextComponent getCurrentText() {
        return curr_id == -1 ? null : texts.get(curr_id);
    }

    public void addNewShape(int shapeType, ImageSource src, boolean center, int x, int y, int width, int height) {
        ShapeComponent shape = new ShapeComponent(getContext(), shapeType, src, width, height);
        shape.reference = commonFuncs.generateName("shape");
        // With center set, x and y are ignored; for example, width 1080 and shape width 200 give x
        // = 440.
        shape.setX(center ? (getWidth() - width) / 2f : x);
        shape.setY(center ? (getHeight() - height) / 2f : y);
        addObject(shape, getChildCount());
        listener.onShapeCreate(shape.reference);
        select(shape);
    }

    public void editCurrShape(int shapeType, ImageSource src, boolean center, int width, int height) {
        ShapeComponent shape = getCurrentShape();
        // The old centre is read before setImage, which may change the size. With center set, the
        // shape is re-centred on it: a shape at x 100 that is 200 wide has centre 200, so a new
        // width of 300 moves it to x 50. Without center, the top-left corner stays where it is.
        float centerX = shape.getX() + shape.getWidth() / 2f, centerY = shape.getY() + shape.getHeight() / 2f;
        shape.setImage(shapeType, src, width, height);
        if (center) {
            shape.setX(centerX - width / 2f);
            shape.setY(centerY - height / 2f);
        }
        objectChanged();
    }

    public void copyCurrentShape() {
        copy(getCurrentShape());
    }

    public void moveCurrShapeToFront() {
        toFront(getCurrentShape());
    }

    public void moveCurrShapeToBack() {
        toBack(getCurrentShape());
    }

    public ShapeComponent getCurrentShape() {
        return curr_id_shape == -1 ? null : shapes.get(curr_id_shape);
    }

    public void removeCurrentObject() {
        View selected = (View) getSelectedComponent();
        if (selected != null) {
            removeRecorded(selected);
        }
    }

    public ObjectComponent getSelectedComponent() {
        // At most one of the two ids is set, so checking the text first does not hide a shape.
        if (getCurrentText() != null) {
            return getCurrentText();
        }
        return getCurrentShape();
    }

    /** null when nothing is selected. */
    public History.ComponentType getCurrentSelectedType() {
        if (curr_id != -1) {
            return History.ComponentType.text;
        }
        return curr_id_shape != -1 ? History.ComponentType.shape : null;
    }

    /** "0" when nothing is selected. */
    public String getSelectedReference() {
        ObjectComponent selected = getSelectedComponent();
        return selected == null ? "0" : selected.getReference();
    }

    public View getObjectByRef(String reference) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to ObjectComponent, so only ObjectComponent views may be added.
            // The first child whose reference matches wins.
            if (((ObjectComponent) getChildAt(i)).getReference().equals(reference)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** An id that is no text (-1) only deselects a selected text. */
    public void selectTextId(int id) {
        // When no text is selected, an unknown id is ignored, so a selected shape stays selected.
        if (texts.containsKey(id) || curr_id != -1) {
            select(texts.get(id));
        }
    }

    /** An id that is no shape (-1) only deselects a selected shape. */
    public void selectShapeId(int id) {
        if (shapes.containsKey(id) || curr_id_shape != -1) {
            select(shapes.get(id));
        }
    }

    public void selectByReference(String reference) {
        select(getObjectByRef(reference));
    }

    /** Puts objectsBundle (one bundle per reference) and objectsIds (references in drawing order). */
    public void bundleObjects(Bundle saveHere) {
        Bundle objects = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        // Child order is bottom to top, so the ids list lets recreateObjects rebuild the same
        // stacking.
        for (int i = 0; i < getChildCount(); i++) {
            ObjectComponent object = (ObjectComponent) getChildAt(i);
            objects.putBundle(object.getReference(), object.saveToBundle());
            ids.add(object.getReference());
        }
        saveHere.putBundle("objectsBundle", objects);
        saveHere.putStringArrayList("objectsIds", ids);
    }

    public void recreateObjects(Bundle objectsBundle, ArrayList<String> objectsIds) {
        // Cleared so that restored positions are not rescaled by the next size change.
        willResize = false;
        if (objectsIds == null) {
            return;
        }
        for (String reference : objectsIds) {
            // Each object is appended on top and gets a fresh id from nextId, so ids after a
            // restore differ from the earlier ones.
            addObject(fromBundle(objectsBundle.getBundle(reference)), getChildCount());
        }
    }

    /** Puts back an object from its snapshot at the given drawing index (undo of a deletion). */
    public void restoreObject(Bundle snapshot, int index) {
        // An index past the end is clamped; for example, index 5 with 3 children appends at index
        // 3.
        addObject(fromBundle(snapshot), Math.min(index, getChildCount()));
    }

    /** Removes an object without recording a step (undo of a creation). */
    public void removeObjectByReference(String reference) {
        View object = getObjectByRef(reference);
        // Deselection happens first because select reads the current shape's type from the shapes
        // map, which removeObject would already have emptied.
        if (object == getSelectedComponent()) {
            select(null);
        }
        removeObject(object);
    }

    public void removeObjectsByReferences(ArrayList<String> references) {
        for (String reference : references) {
            // Each removal is reported as its own deletion; grouping them into one step is up to
            // the caller.
            removeRecorded(getObjectByRef(reference));
        }
    }

    /**
     * Draws the objects in their drawing order into one picture of their joint bounds, which
     * replaces them as one picture shape at the lowest of their places. Every removal and the
     * creation are recorded.
     */
    public void mergeObjects(ArrayList<String> references) {
        ArrayList<View> merged = new ArrayList<>();
        RectF bounds = null;
        // Children are scanned bottom to top, so the index of the first match is the lowest place
        // among the merged objects.
        int lowest = getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (references.contains(((ObjectComponent) child).getReference())) {
                RectF rect = new RectF(0, 0, child.getWidth(), child.getHeight());
                // Maps the child's own rectangle through its transform (rotation, scale and
                // translation around the pivot); the offset below then moves it into container
                // coordinates. For example, an untransformed 100x50 child at left 20, top 30 gives
                // (20, 30, 120, 80).
                child.getMatrix().mapRect(rect);
                rect.offset(child.getLeft(), child.getTop());
                if (bounds == null) {
                    bounds = rect;
                    lowest = i;
                } else {
                    bounds.union(rect);
                }
                merged.add(child);
            }
        }
        // At least one reference must match a child, since bounds is read here. Rounding up keeps
        // fractional edges, so a width of 120.3 becomes 121, and the minimum of 1 keeps
        // createBitmap from receiving a zero size.
        int width = Math.max(1, (int) Math.ceil(bounds.width())), height = Math.max(1, (int) Math.ceil(bounds.height()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the union so that its top-left corner lands at the bitmap origin.
        canvas.translate(-bounds.left, -bounds.top);
        for (View child : merged) {
            canvas.save();
            // Repeats the child's placement and matrix exactly, so the drawn pixels match what is
            // on screen. save and restore return each child to the shared offset.
            canvas.translate(child.getLeft(), child.getTop());
            canvas.concat(child.getMatrix());
            child.draw(canvas);
            canvas.restore();
        }
        String path = commonFuncs.getCacheFile(commonFuncs.generateName("merge") + ".png").getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // If writing fails, the method returns before anything is removed, so the picture
            // stays as it was.
            return;
        }
        for (View child : merged) {
            removeRecorded(child);
        }
        ShapeComponent shape = new ShapeComponent(getContext(), ShapeComponent.SHAPE_TYPE_GALLERY, new ImageSource(path), width, height);
        shape.reference = commonFuncs.generateName("shape");
        shape.setX(bounds.left);
        shape.setY(bounds.top);
        // Removing the children does not shift the lowest index. For example, merging B and D from
        // A B C D leaves A C, and inserting at 1 gives A M C.
        addObject(shape, lowest);
        listener.onShapeCreate(shape.reference);
        select(shape);
    }

    /** Toggles locked (lock true) or hidden (lock false) on each object, recorded as one undo step. */
    public void hideLockObjects(ArrayList<String> references, boolean lock) {
        listener.saveStatesForReferences(references);
        for (String reference : references) {
            ObjectComponent object = (ObjectComponent) getObjectByRef(reference);
            if (lock) {
                // Each object flips on its own, so of two objects where one is locked and one is
                // not, the locked one ends unlocked and the other ends locked.
                object.setLockedObject(!object.isLockedObject());
            } else {
                object.setHiddenObject(!object.isHiddenObject());
            }
        }
        objectChanged();
    }

    public void resetAll() {
        // Deselecting first sends the deselection callbacks while the maps still hold the selected
        // object.
        select(null);
        // No deletion steps are recorded for these removals.
        removeAllViews();
        texts.clear();
        shapes.clear();
        nextId = 1;
        objectChanged();
    }

    public void redrawAll() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    /** Texts and shapes are vectors or scaled pictures, so only the selection frame depends on it. */
    public void setRenderMode(boolean set, float ratio) {
        // In render mode dispatchDraw skips the selection frame, so a picture drawn in this mode
        // shows no frame.
        renderMode = set;
        invalidate();
    }

    private View fromBundle(Bundle bundle) {
        // Only objectKind "shape" makes a shape; any other value, or a missing key, makes a text.
        if ("shape".equals(bundle.getString("objectKind"))) {
            return new ShapeComponent(getContext(), bundle);
        }
        TextComponent text = new TextComponent(getContext());
        text.applyBundle(bundle, true, true);
        return text;
    }

    private void addObject(View object, int index) {
        if (object instanceof TextComponent) {
            // Texts and shapes take ids from the same counter.
            texts.put(nextId++, (TextComponent) object);
        } else {
            shapes.put(nextId++, (ShapeComponent) object);
        }
        // WRAP_CONTENT lets each object size itself.
        addView(object, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        objectChanged();
    }

    private void removeObject(View object) {
        // Removal is by value, and views compare by identity, so only this object's entry goes;
        // the map it is not in is left unchanged.
        texts.values().remove(object);
        shapes.values().remove(object);
        removeView(object);
        objectChanged();
    }

    private void removeRecorded(View object) {
        String reference = ((ObjectComponent) object).getReference();
        if (object instanceof TextComponent) {
            // The snapshot and index are taken before removal so that undo can restore the object
            // at the same position.
            listener.onTextDelete(((TextComponent) object).saveToBundle(), indexOfChild(object), reference);
        } else {
            listener.onShapeDelete(((ShapeComponent) object).saveToBundle(), indexOfChild(object), reference);
        }
        // Deselecting before removal lets select still find the object in its map.
        if (object == getSelectedComponent()) {
            select(null);
        }
        removeObject(object);
    }

    private void recordGeometry(View object) {
        String reference = ((ObjectComponent) object).getReference();
        if (object instanceof TextComponent) {
            listener.onTextGeometryChanged(((TextComponent) object).saveToBundle(), reference);
        } else {
            listener.onShapeGeometryChanged(((ShapeComponent) object).saveToBundle(), reference);
        }
    }

    private void copy(View source) {
        Bundle bundle = ((ObjectComponent) source).saveToBundle();
        // A fresh reference keeps the copy distinct from its source. The copy is offset by 15 dp,
        // for example 30 px at density 2, so it does not sit exactly on top of the source.
        bundle.putString("reference", commonFuncs.generateName(source instanceof TextComponent ? "text" : "shape"));
        float offset = commonFuncs.dpToPxInt(15);
        bundle.putFloat("x", source.getX() + offset);
        bundle.putFloat("y", source.getY() + offset);
        View copy = fromBundle(bundle);
        addObject(copy, getChildCount());
        if (copy instanceof TextComponent) {
            listener.onTextCreate(bundle.getString("reference"));
        } else {
            listener.onShapeCreate(bundle.getString("reference"));
        }
        select(copy);
    }

    private void toFront(View object) {
        // Moves the child to the last index, which is drawn on top.
        bringChildToFront(object);
        zChanged(object);
    }

    private void toBack(View object) {
        removeView(object);
        // Index 0 is the bottom of the drawing order.
        addView(object, 0);
        zChanged(object);
    }

    private void zChanged(View object) {
        invalidate();
        listener.onObjectZChanged(((ObjectComponent) object).getReference(), object.hashCode());
        objectChanged();
    }

    /** Selects the object (null: nothing) and tells the listener of each change. */
    private void select(View object) {
        // Picking the current selection again, or null when nothing is selected, sends no
        // callbacks.
        if (object == getSelectedComponent()) {
            return;
        }
        // The old shape's type is read before the ids are reset, so the deselection callback can
        // report it.
        int shapeType = curr_id_shape == -1 ? -1 : getCurrentShape().getShapeType();
        boolean textWas = curr_id != -1, shapeWas = curr_id_shape != -1;
        curr_id = -1;
        curr_id_shape = -1;
        for (Integer id : texts.keySet()) {
            if (texts.get(id) == object) {
                curr_id = id;
            }
        }
        for (Integer id : shapes.keySet()) {
            if (shapes.get(id) == object) {
                curr_id_shape = id;
            }
        }
        // Deselections are reported before the new selection, shape first and then text.
        if (shapeWas && curr_id_shape == -1) {
            listener.onShapeSelectionChanged(false, shapeType);
        }
        if (textWas && curr_id == -1) {
            listener.onTextSelectionChanged(false);
        }
        if (curr_id != -1) {
            listener.onTextSelectionChanged(true);
        } else if (curr_id_shape != -1) {
            listener.onShapeSelectionChanged(true, getCurrentShape().getShapeType());
        }
        invalidate();
        objectChanged();
    }

    /** The topmost shown object under the point, or null. */
    private View objectAt(float x, float y) {
        // Scanning from the top child down makes the topmost hit win.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (((ObjectComponent) child).isHiddenObject()) {
                continue;
            }
            Matrix inverse = new Matrix();
            child.getMatrix().invert(inverse);
            float[] point = new float[]{x - child.getLeft(), y - child.getTop()};
            // The inverse matrix brings the point into the child's untransformed frame. For
            // example, an untransformed 100x100 child at left 50, top 50 maps a touch at (120, 80)
            // to (70, 30), which is inside it.
            inverse.mapPoints(point);
            // Edges count as inside.
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= child.getWidth() && point[1] <= child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /**
     * A touch selects the object under it; dragging moves the selected object unless it is
     * locked, recording its state once before the first move. A second tap on the selected text
     * within the double-tap time asks to edit it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taken before the down event changes the selection; during a move it is the object that
        // the down selected.
        View selected = (View) getSelectedComponent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.objectTouch();
                View hit = objectAt(event.getX(), event.getY());
                // A double tap needs the touched object to be a text that was already selected,
                // with less than the double-tap timeout since the last recorded up.
                doubleTapped = hit != null && hit == selected && hit instanceof TextComponent
                        && event.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout();
                select(hit);
                // Locked objects can still be selected but are not dragged.
                dragging = hit != null && !doubleTapped && !((ObjectComponent) hit).isLockedObject();
                moved = false;
                downX = event.getX();
                downY = event.getY();
                if (hit != null) {
                    startX = hit.getX();
                    startY = hit.getY();
                }
                if (doubleTapped) {
                    // Resetting the time keeps a third quick tap from counting as another double
                    // tap.
                    lastUpTime = -1000;
                    listener.onTextDoubleTap();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (dragging && selected != null) {
                    // The touch slop keeps a plain tap from being recorded as a move. The geometry
                    // is recorded once, before the first position change.
                    if (!moved && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        moved = true;
                        recordGeometry(selected);
                    }
                    if (moved) {
                        GridPanel grid = MainActivity.helperClass.getGridPanel();
                        // Starting from the position at the down keeps the grab offset; for
                        // example, start x 100 and dx 37 ask for x 137 before the grid snaps it.
                        selected.setX(grid.snapX(startX + dx, selected.getWidth()));
                        selected.setY(grid.snapY(startY + dy, selected.getHeight()));
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // The layers are told once per drag, on release.
                    objectChanged();
                } else if (!doubleTapped) {
                    // Only a tap that neither moved nor was a double tap starts a new double-tap
                    // window.
                    lastUpTime = event.getEventTime();
                }
                dragging = false;
                return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so that it lies on top of them.
        super.dispatchDraw(canvas);
        View selected = (View) getSelectedComponent();
        if (selected != null && !renderMode) {
            canvas.save();
            canvas.translate(selected.getLeft(), selected.getTop());
            // The same translation and matrix as the child make the frame follow its rotation and
            // scale.
            canvas.concat(selected.getMatrix());
            canvas.drawRect(0, 0, selected.getWidth(), selected.getHeight(), framePaint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw and oldh are 0 on the first layout, so nothing is moved then. The flag is one-shot.
        if (willResize && oldw > 0 && oldh > 0) {
            willResize = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each object's centre scales with the container, for example width 1000 to 500
                // with a 100-wide child at x 400: centre 450 becomes 225, so x becomes 175.
                child.setX((child.getX() + child.getWidth() / 2f) * w / oldw - child.getWidth() / 2f);
                child.setY((child.getY() + child.getHeight() / 2f) * h / oldh - child.getHeight() / 2f);
            }
        }
    }
}
