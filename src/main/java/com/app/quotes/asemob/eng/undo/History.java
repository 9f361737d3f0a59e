/*
 * Keeps an ordered list of undo steps and reports every count change to MainActivity, which also
 * runs the undo itself through UndoOperation. Add calls go through add, which diverts steps into
 * the open group while grouping; endGrouping then adds the group as one step. The changed flag
 * tells the autosave whether steps were added or taken since the last save; it is cleared only by
 * autoSaveDone and clearHistory. saveToBundle and fromBundle store the list under numeric keys,
 * next to a "changed" flag.
 */
package com.app.quotes.asemob.eng.undo;

import android.os.Bundle;

import com.app.quotes.asemob.eng.MainActivity;

import java.util.ArrayList;

/**
 * The undo steps of the session, oldest first. A step is a bundle: "type" (a HistoryType name),
 * "reference", "snapshot", "index", and for a group "steps" (its steps as "0", "1", ...). Steps
 * added between startGrouping and endGrouping become one group step.
 */
public class History {

    public enum ComponentType {
        text,
        shape,
        bg,
        multiple,
        unspecified
    }

    public interface OnHistoryListener {
        void countChange(int newCount);
    }

    private final MainActivity activity;
    private ArrayList<Bundle> steps = new ArrayList<>();
    /**
     * Non-null only while grouping is open.
     */
    private ArrayList<Bundle> group = null;
    /**
     * Counts nested startGrouping calls; each one must be paired with an endGrouping.
     */
    private int groupDepth = 0;
    private boolean changed = false;

    public History(MainActivity activity) {
        this.activity = activity;
    }

    public void addAction(Bundle snapshot, HistoryType type, String reference) {
        Bundle step = new Bundle();
        step.putString("type", type.name());
        step.putString("reference", reference);
        step.putBundle("snapshot", snapshot);
        add(step);
    }

    public void addObjectCreation(String reference, ComponentType type) {
        // A creation step stores only the reference, with a null snapshot.
        addAction(null, HistoryType.object_creation, reference);
    }

    public void addObjectDeletion(Bundle snapshot, int index, String reference, ComponentType type) {
        Bundle step = new Bundle();
        step.putString("type", HistoryType.object_deletion.name());
        step.putString("reference", reference);
        step.putBundle("snapshot", snapshot);
        step.putInt("index", index);
        add(step);
    }

    private void add(Bundle step) {
        // Inside a group, neither the count nor the changed flag moves until endGrouping adds the
        // whole group.
        if (group != null) {
            group.add(step);
            return;
        }
        steps.add(step);
        changed = true;
        activity.countChange(steps.size());
    }

    public void startGrouping() {
        // Only the outermost start opens a list, so start, start, end, end yields one group step.
        if (groupDepth++ == 0) {
            group = new ArrayList<>();
        }
    }

    public void endGrouping() {
        if (--groupDepth > 0) {
            return;
        }
        ArrayList<Bundle> grouped = group;
        // Cleared before add, so the group step goes into steps rather than into itself.
        group = null;
        // An empty group adds no step.
        if (!grouped.isEmpty()) {
            Bundle step = new Bundle();
            step.putString("type", HistoryType.group.name());
            step.putBundle("steps", toBundle(grouped));
            add(step);
        }
    }

    /** Removes and returns the newest step, or null when there is none. */
    public Bundle takeLastStep() {
        if (steps.isEmpty()) {
            return null;
        }
        Bundle step = steps.remove(steps.size() - 1);
        changed = true;
        // The count reported is the one after removal.
        activity.countChange(steps.size());
        return step;
    }

    public Bundle lastStep() {
        return steps.isEmpty() ? null : steps.get(steps.size() - 1);
    }

    public void undoAddLastStep() {
        UndoOperation.undo(activity);
    }

    public boolean hasHistory() {
        return !steps.isEmpty();
    }

    public int clearHistory() {
        int count = steps.size();
        steps.clear();
        changed = false;
        activity.countChange(0);
        return count;
    }

    public boolean shouldAutoSave() {
        return changed;
    }

    public void autoSaveDone() {
        changed = false;
    }

    public Bundle saveToBundle() {
        Bundle bundle = toBundle(steps);
        // "changed" sits next to the numeric keys; fromSteps ignores it because it reads only "0",
        // "1" and so on.
        bundle.putBoolean("changed", changed);
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        steps = fromSteps(bundle);
        changed = bundle.getBoolean("changed");
        activity.countChange(steps.size());
    }

    static Bundle toBundle(ArrayList<Bundle> list) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < list.size(); i++) {
            bundle.putBundle(Integer.toString(i), list.get(i));
        }
        return bundle;
    }

    static ArrayList<Bundle> fromSteps(Bundle bundle) {
        ArrayList<Bundle> list = new ArrayList<>();
        // Reading stops at the first missing index, so for keys "0", "1" and "3" only two steps
        // are read.
        for (int i = 0; bundle.containsKey(Integer.toString(i)); i++) {
            list.add(bundle.getBundle(Integer.toString(i)));
        }
        return list;
    }
}
