package com.app.quotes.asemob.eng.controls.functions;

import java.util.ArrayList;

/**
 * The font spans of a text. TODO(job 3 fonts): skeleton only.
 */
public class spansIntervals {

    private ArrayList<interval> intervals = new ArrayList<>();

    public ArrayList<interval> getIntervals() {
        return intervals;
    }

    public spansIntervals copy() {
        spansIntervals copy = new spansIntervals();
        for (interval anInterval : intervals) {
            copy.intervals.add(anInterval.copy());
        }
        return copy;
    }
}
