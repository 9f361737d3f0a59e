package com.app.quotes.asemob.eng.controls.functions;

import com.app.quotes.asemob.eng.font.customTypeface;

import java.util.ArrayList;

/**
 * The font spans of a text: intervals that never overlap, ordered by start. Characters outside
 * every interval use the default font.
 */
public class spansIntervals {

    private ArrayList<interval> intervals = new ArrayList<>();

    public ArrayList<interval> getIntervals() {
        return intervals;
    }

    /**
     * Gives start..end (end excluded) the font, or the default font when font is null. Intervals
     * overlapping the range are cut back to the parts outside it.
     */
    public void setFont(int start, int end, customTypeface font) {
        ArrayList<interval> result = new ArrayList<>();
        for (interval old : intervals) {
            if (old.getEnd() <= start || old.getStart() >= end) {
                result.add(old);
                continue;
            }
            if (old.getStart() < start) {
                result.add(new interval(old.getStart(), start, old.getFont()));
            }
            if (old.getEnd() > end) {
                result.add(new interval(end, old.getEnd(), old.getFont()));
            }
        }
        if (font != null && end > start) {
            int i = 0;
            while (i < result.size() && result.get(i).getStart() < start) {
                i++;
            }
            result.add(i, new interval(start, end, font));
        }
        intervals = result;
    }

    public spansIntervals copy() {
        spansIntervals copy = new spansIntervals();
        for (interval anInterval : intervals) {
            copy.intervals.add(anInterval.copy());
        }
        return copy;
    }
}
