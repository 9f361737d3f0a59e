package com.app.quotes.asemob.eng.undo;

import android.os.Bundle;

import com.app.quotes.asemob.eng.MainActivity;

/**
 * The undo steps of the session. TODO(job 10 undo): steps are not stored yet.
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

    public History(MainActivity activity) {
        this.activity = activity;
    }

    public void addAction(Bundle snapshot, HistoryType type, String reference) {
        // TODO(job 10 undo)
    }

    public void addObjectCreation(String reference, ComponentType type) {
        // TODO(job 10 undo)
    }

    public void addObjectDeletion(Bundle snapshot, int index, String reference, ComponentType type) {
        // TODO(job 10 undo)
    }

    public void startGrouping() {
        // TODO(job 10 undo)
    }

    public void endGrouping() {
        // TODO(job 10 undo)
    }

    public void undoAddLastStep() {
        // TODO(job 10 undo)
    }

    public boolean hasHistory() {
        return false; // TODO(job 10 undo)
    }

    public int clearHistory() {
        return 0; // TODO(job 10 undo)
    }

    public boolean shouldAutoSave() {
        return false; // TODO(job 14 autosave)
    }

    public void autoSaveDone() {
        // TODO(job 14 autosave)
    }

    public Bundle saveToBundle() {
        return new Bundle(); // TODO(job 15 kept state)
    }

    public void fromBundle(Bundle bundle) {
        // TODO(job 15 kept state)
    }
}
