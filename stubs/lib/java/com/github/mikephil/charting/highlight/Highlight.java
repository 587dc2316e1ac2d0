// Stand-in for MPAndroidChart's Highlight: the element type of Chart.highlightValues (the app only passes null).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
