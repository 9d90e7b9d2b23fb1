// Stand-in for the MPAndroidChart value formatter: turns a value into its label.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
