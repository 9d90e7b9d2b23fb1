// Stand-in for the MPAndroidChart legend: position and spacing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, LEFT_OF_CHART, BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT
    }

    protected LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    protected float xEntrySpace = 6f;
    protected float yEntrySpace;
    protected float formToTextSpace = 5f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /**
     * Stored raw; the library converts these spacings from dp to pixels.
     */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setFormToTextSpace(float space) {
        this.formToTextSpace = space;
    }
}
