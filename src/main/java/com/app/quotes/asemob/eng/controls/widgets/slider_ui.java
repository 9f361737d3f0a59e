/*
 * Pairs a DiscreteSeekBar with plus and minus buttons that move its progress by step, which
 * defaults to 1. The code constructor sets the range and starting value. The XML constructor
 * leaves them to the bar's own defaults or to later setBarMin and setBarMax calls. Button presses
 * and setValueFromUser go through setProgressAsIfTheUserHadDoneSo, while setBarValue uses plain
 * setProgress. Value changes are passed to the delegate registered with setNotifyValueChange.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.appDefault;
import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;

public class slider_ui extends LinearLayout {

    ImageButton plus , minus;
    DiscreteSeekBar seekBar;

    private int step = 1;

    public slider_ui(Context context , int from , int to , int start) {
        super(context);
        init();

        // The range is set first and the progress last, so the start value is applied after min
        // and max are in place.
        seekBar.setMax(to);
        seekBar.setMin(from);
        seekBar.setProgress(start);
    }

    public slider_ui(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Hides both step buttons with GONE so they take no space; true shows them again.
     */
    void toggleStepControls(boolean state)
    {
        plus.setVisibility(state?VISIBLE:GONE);
        minus.setVisibility(state?VISIBLE:GONE);
    }

    public int getMax() { return seekBar.getMax(); }
    public int getMin() { return seekBar.getMin(); }

    private void init() {
        inflate(getContext(), R.layout.slider_ui, this);

        plus = findViewById(R.id.value_plus);
        minus = findViewById(R.id.value_minus);

        seekBar = findViewById(R.id.seekbar_value);

        plus.setColorFilter(appDefault.blueHighlightColor);
        minus.setColorFilter(appDefault.blueHighlightColor);

        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                // The target is computed here without checking min or max; for example, at
                // progress 10 with step 5 the bar is asked for 15.
                seekBar.setProgressAsIfTheUserHadDoneSo(seekBar.getProgress() + step);
            }
        });
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View source) {
                seekBar.setProgressAsIfTheUserHadDoneSo(seekBar.getProgress() - step);
            }
        });

        // Runs in both constructors, so the value bubble starts off for every instance unless
        // toggleBubble(true) is called later.
        toggleBubble(false);
    }

    public void toggleBubble(Boolean state) {
        seekBar.setBubbleEnabled(state);
    }

    public void setBarValue(int value) {
        seekBar.setProgress(value);
    }
    public void setValueFromUser(int value) { seekBar.setProgressAsIfTheUserHadDoneSo(value);}

    public void setBarMax(int max) {
        seekBar.setMax(max);
    }
    public void setBarMin(int min) {
        seekBar.setMin(min);
    }

    public void setNotifyValueChange(DiscreteSeekBar.OnProgressChangeListener delegate) {
        seekBar.setOnProgressChangeListener(delegate);
    }
    public void setNotifyButtonAsStopTrack(boolean state)
    {
        seekBar.setNotifyButtonAsStopTrack(state);
    }

    /**
     * Used only by the plus and minus buttons. A negative step makes plus decrease the value and
     * minus increase it.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public int getBarValue() {
        return seekBar.getProgress();
    }

}
