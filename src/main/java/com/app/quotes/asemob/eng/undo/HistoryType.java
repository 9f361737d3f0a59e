package com.app.quotes.asemob.eng.undo;

/**
 * Kind of a stored undo step.
 */
public enum HistoryType {
    text_action,
    shape_action,
    bg_action,
    object_creation,
    object_deletion,
    group
}
