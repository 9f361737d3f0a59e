package com.app.quotes.asemob.eng;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.undo.History;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the texts and shapes of the picture as child views, in drawing order.
 * TODO(job 2 texts, job 6 shapes): skeleton only.
 */
public class textContainer extends FrameLayout {

    public interface OnSelectionChangedListener {
        void objectTouch();

        void onTextSelectionChanged(boolean selected);

        void onShapeSelectionChanged(boolean selected, int shapeType);

        void onTextCreate(String createdTextRef);

        void onTextDelete(Bundle bundleSnapshot, int index, String textReference);

        void onTextGeometryChanged(Bundle bundleSnapshot, String textReference);

        void onTextDoubleTap();

        void onShapeCreate(String createdShapeRef);

        void onShapeDelete(Bundle bundleSnapshot, int index, String shapeRef);

        void onShapeGeometryChanged(Bundle bundleSnapshot, String shapeRef);

        void onObjectZChanged(String reference, int uniqueHash);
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

    public HashMap<Integer, TextComponent> texts = new HashMap<>();
    public HashMap<Integer, ShapeComponent> shapes = new HashMap<>();
    public int curr_id = -1;
    public int curr_id_shape = -1;
    public boolean willResize = false;

    public textContainer(Context context) {
        super(context);
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        // TODO(job 2 texts)
    }

    public void setLayersListener(LayersListener listener) {
        // TODO(job 11 layers)
    }

    public void addNewText(int color) {
        // TODO(job 2 texts)
    }

    public void editCurrentText(String value) {
        // TODO(job 2 texts)
    }

    public void copyCurrentText() {
        // TODO(job 2 texts)
    }

    public void moveCurrTextToFront() {
        // TODO(job 2 texts)
    }

    public void moveCurrTextToBack() {
        // TODO(job 2 texts)
    }

    public TextComponent getCurrentText() {
        return curr_id == -1 ? null : texts.get(curr_id);
    }

    public void addNewShape(int shapeType, ImageSource src, boolean center, int x, int y, int width, int height) {
        // TODO(job 6 shapes)
    }

    public void editCurrShape(int shapeType, ImageSource src, boolean center, int width, int height) {
        // TODO(job 6 shapes)
    }

    public void copyCurrentShape() {
        // TODO(job 6 shapes)
    }

    public void moveCurrShapeToFront() {
        // TODO(job 6 shapes)
    }

    public void moveCurrShapeToBack() {
        // TODO(job 6 shapes)
    }

    public ShapeComponent getCurrentShape() {
        return curr_id_shape == -1 ? null : shapes.get(curr_id_shape);
    }

    public void removeCurrentObject() {
        // TODO(job 2 texts)
    }

    public ObjectComponent getSelectedComponent() {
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
        return null; // TODO(job 2 texts)
    }

    public void selectTextId(int id) {
        // TODO(job 2 texts)
    }

    public void selectShapeId(int id) {
        // TODO(job 6 shapes)
    }

    public void selectByReference(String reference) {
        // TODO(job 2 texts)
    }

    /** Puts objectsBundle (one bundle per reference) and objectsIds (references in drawing order). */
    public void bundleObjects(Bundle saveHere) {
        // TODO(job 13 projects)
    }

    public void recreateObjects(Bundle objectsBundle, ArrayList<String> objectsIds) {
        // TODO(job 1 start)
    }

    /** Puts back an object from its snapshot at the given drawing index (undo of a deletion). */
    public void restoreObject(Bundle snapshot, int index) {
        // TODO(job 10 undo)
    }

    /** Removes an object without recording a step (undo of a creation). */
    public void removeObjectByReference(String reference) {
        // TODO(job 10 undo)
    }

    public void removeObjectsByReferences(ArrayList<String> references) {
        // TODO(job 11 layers)
    }

    public void mergeObjects(ArrayList<String> references) {
        // TODO(job 11 layers)
    }

    public void hideLockObjects(ArrayList<String> references, boolean lock) {
        // TODO(job 11 layers)
    }

    public void resetAll() {
        // TODO(job 1 start)
    }

    public void redrawAll() {
        invalidate();
    }

    public void setRenderMode(boolean set, float ratio) {
        // TODO(job 16 export)
    }
}
