package com.app.quotes.asemob.eng.undo;

import com.app.quotes.asemob.eng.MainActivity;

/**
 * Applies the newest undo step. TODO(job 10 undo).
 */
public class UndoOperation {
    public static void undo(MainActivity activity) {
        // TODO(job 10 undo)
    }
}
