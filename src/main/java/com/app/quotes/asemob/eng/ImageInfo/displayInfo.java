package com.app.quotes.asemob.eng.ImageInfo;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.app.quotes.asemob.eng.GridPanel;
import com.app.quotes.asemob.eng.Image.BackgroundImageHolder;
import com.app.quotes.asemob.eng.ZoomWidget;
import com.app.quotes.asemob.eng.textContainer;

/**
 * Shared access to the working area and its parts for views that are not the activity.
 */
public class displayInfo {

    private final FrameLayout workingArea;
    private final ZoomWidget zoomWidget;
    private ScrollView layerHolderScroll;
    private textContainer textContain;
    private BackgroundImageHolder bgLayout;
    private GridPanel gridPanel;

    public displayInfo(FrameLayout workingArea, ZoomWidget zoomWidget) {
        this.workingArea = workingArea;
        this.zoomWidget = zoomWidget;
    }

    public void setLayerHolderScroll(ScrollView scroll) {
        layerHolderScroll = scroll;
    }

    public void setTextContain(textContainer textContain) {
        this.textContain = textContain;
    }

    public void setBgLayout(BackgroundImageHolder bgLayout) {
        this.bgLayout = bgLayout;
    }

    public void setGridPanel(GridPanel gridPanel) {
        this.gridPanel = gridPanel;
    }

    public FrameLayout getWorkingArea() {
        return workingArea;
    }

    public textContainer getTextContain() {
        return textContain;
    }

    public GridPanel getGridPanel() {
        return gridPanel;
    }

    public int getContainerWidth() {
        return workingArea.getWidth();
    }

    public int getContainerHeight() {
        return workingArea.getHeight();
    }

    /** The background photo, or null when the background is not a photo. */
    public Bitmap getUsedBitmapBg() {
        return bgLayout.getUsedImage().getBitmap();
    }

    /** true when the working area has a size to draw at. */
    public boolean safetyCheck() {
        return workingArea != null && workingArea.getWidth() > 0 && workingArea.getHeight() > 0;
    }
}
