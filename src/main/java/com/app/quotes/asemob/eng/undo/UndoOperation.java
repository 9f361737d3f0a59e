/*
 * Reverses the most recent recorded edit on the activity's canvas. undo takes the newest step from
 * the activity's history, and apply dispatches on the step's type, using its reference, snapshot
 * and, for deletions, its index. A group step keeps nested steps under "steps", which apply
 * replays from last to first by calling itself. Every call of apply, nested ones included, ends by
 * invalidating the container.
 */
package com.app.quotes.asemob.eng.undo;

import android.os.Bundle;
import android.view.View;

import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;

import java.util.ArrayList;

/**
 * Applies the newest undo step and drops it; a group undoes all its steps, newest first.
 */
public class UndoOperation {
    public static void undo(MainActivity activity) {
        Bundle step = activity.history.takeLastStep();
        // When the history has no step to give, undo changes nothing.
        if (step != null) {
            apply(activity, step);
        }
    }

    private static void apply(MainActivity activity, Bundle step) {
        HistoryType type = HistoryType.valueOf(step.getString("type"));
        String reference = step.getString("reference");
        Bundle snapshot = step.getBundle("snapshot");
        // The object is looked up before the type check, so a text or shape step whose object is
        // not an instance of that component type matches no branch and only invalidates.
        View object = activity.textContain.getObjectByRef(reference);
        if (type == HistoryType.group) {
            ArrayList<Bundle> steps = History.fromSteps(step.getBundle("steps"));
            // Walks backward so the newest nested step is undone first: steps A, B, C are undone
            // as C, B, A.
            for (int i = steps.size() - 1; i >= 0; i--) {
                apply(activity, steps.get(i));
            }
        } else if (type == HistoryType.text_action && object instanceof TextComponent) {
            ((TextComponent) object).applyBundle(snapshot, true, true);
        } else if (type == HistoryType.shape_action && object instanceof ShapeComponent) {
            ((ShapeComponent) object).applyBundle(snapshot);
        } else if (type == HistoryType.object_creation) {
            // A creation is undone by removing the object; a deletion is undone by restoring its
            // snapshot at the saved index.
            activity.textContain.removeObjectByReference(reference);
        } else if (type == HistoryType.object_deletion) {
            activity.textContain.restoreObject(snapshot, step.getInt("index"));
        } else if (type == HistoryType.bg_action) {
            // The saved background state is rebuilt first, then the preview is redrawn from it.
            activity.recreatePreviewBg(snapshot);
            activity.updateBackground(true);
        }
        activity.textContain.invalidate();
    }
}
