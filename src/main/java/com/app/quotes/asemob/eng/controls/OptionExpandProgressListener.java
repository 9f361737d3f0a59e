/*
 * Adapts a DiscreteSeekBar progress callback into a call on optionExpand that also carries one
 * label and four sliders, so one optionExpand method receives the controls chosen when the
 * listener was built.
 */
package com.app.quotes.asemob.eng.controls;

import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;
import com.app.quotes.asemob.eng.controls.widgets.option_label;
import com.app.quotes.asemob.eng.controls.widgets.slider_ui;

/**
 * Forwards each progress change to optionExpand.adjustmentChanged. It passes the label
 * and the four sliders bound at construction and keeps no state of its own.
 */
public final class OptionExpandProgressListener implements DiscreteSeekBar.OnProgressChangeListener{

    /**
     * Only stores the references and checks none of them for null, so a null expand shows up as a
     * NullPointerException at the first progress change.
     */
    public OptionExpandProgressListener(optionExpand expand, option_label label, slider_ui sliderFirst, slider_ui sliderSecond, slider_ui sliderThird, slider_ui sliderFourth) {
        this.expand = expand;
        this.label = label;
        this.sliderFirst = sliderFirst;
        this.sliderSecond = sliderSecond;
        this.sliderThird = sliderThird;
        this.sliderFourth = sliderFourth;
    }

    @Override
public final void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar, progress value and fromUser flag pass through unchanged, so optionExpand
        // itself must tell user drags from programmatic updates.
        this.expand.adjustmentChanged(this.label, this.sliderFirst, this.sliderSecond, this.sliderThird, this.sliderFourth, seekBar, progress, fromUser);

        }

private final optionExpand expand;

private final option_label label;

private final slider_ui sliderFirst;

private final slider_ui sliderSecond;

private final slider_ui sliderThird;

private final slider_ui sliderFourth;
}
