// Stand-in for the MPAndroidChart y axis: label count.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    protected int labelCount = 6;
    protected boolean forceLabels;

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }
}
