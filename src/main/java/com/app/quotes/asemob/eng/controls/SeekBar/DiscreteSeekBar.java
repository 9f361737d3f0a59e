package com.app.quotes.asemob.eng.controls.SeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A seek bar over whole values from min to max. TODO(job 8 panels): skeleton only.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        default void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        default void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    private int min = 0, max = 100, progress = 0;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        progress = value; // TODO(job 8 panels)
    }

    public void setProgressAsIfTheUserHadDoneSo(int value) {
        progress = value; // TODO(job 8 panels)
    }

    public void setBubbleEnabled(boolean enabled) {
        // TODO(job 8 panels)
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setNotifyButtonAsStopTrack(boolean state) {
        // TODO(job 8 panels)
    }
}
