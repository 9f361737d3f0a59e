package com.app.quotes.asemob.eng.controls.functions;

/**
 * A range of character positions, start included, end excluded.
 */
public class baseInterval {

    private int start;
    private int end;

    public baseInterval(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
