/*
 * Pairs a start/end range, kept in a baseInterval, with an optional colour and font. Reads of
 * start and end, and setStart, all go through that base.
 */
package com.app.quotes.asemob.eng.controls.functions;

import com.app.quotes.asemob.eng.font.customTypeface;

public class interval {

    private baseInterval base;
    private customTypeface font;
    /**
     * Zero means no colour was given. The font stays null unless a font constructor or setFont
     * sets it.
     */
    private int color = 0;

    public interval(int start, int end){
        base = new baseInterval(start, end);
    }

    public interval(int start, int end, int color){
        base = new baseInterval(start, end);
        this.color = color;
    }

    public interval(int start, int end, customTypeface font){
        base = new baseInterval(start, end);
        this.font = font;
    }

    public int getEnd(){
        return base.getEnd();
    }

    public int getStart(){
        return base.getStart();
    }

    public baseInterval getBase(){
        return base;
    }

    public int getColor() {
        return color;
    }

    public void setBase(baseInterval base) {
        this.base = base;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public customTypeface getFont() {
        return font;
    }

    public void setFont(customTypeface font) {
        this.font = font;
    }

    public void setStart(int start){
        base.setStart(start);
    }

    interval copy(){
        // The copy gets its own baseInterval, so a later setStart on either interval leaves the
        // other unchanged, while the font reference is shared.
        interval copy = new interval(getStart(),getEnd());
        copy.setColor(getColor());
        copy.setFont(getFont());
        return copy;
    }

}
