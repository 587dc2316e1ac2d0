// Stand-in for MPAndroidChart's LargeValueFormatter: shortens values with k/m/b/t suffixes (1500 -> "1.5k").
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("###.#");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return shorten(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return shorten(value);
    }

    /**
     * Keeps one decimal, unlike MPAndroidChart's class, which cuts its text to five characters.
     */
    private String shorten(double value) {
        int i = 0;
        while (Math.abs(value) >= 1000 && i < SUFFIX.length - 1) {
            value /= 1000;
            i++;
        }
        return format.format(value) + SUFFIX[i];
    }
}
