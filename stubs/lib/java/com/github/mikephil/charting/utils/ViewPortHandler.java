// Stand-in for MPAndroidChart's ViewPortHandler: an opaque handle the charts pass to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
