// Stand-in for MPAndroidChart's BarChart: a View drawing its BarData as coloured bars over x/y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    // Data-to-pixel mapping of the current onDraw.
    private float left, right, top, bottom, xMin, xMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public BarData getBarData() {
        return mData;
    }

    /** Places the data sets' bars side by side in groups; see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    /**
     * Only draws bars, axes, value labels and legend; unlike MPAndroidChart's BarChart, this one
     * has no touch, zoom, scrolling or animation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData(canvas)) {
            return;
        }
        List<BarDataSet> sets = mData.getDataSets();
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float half = mData.getBarWidth() / 2f;
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE, dataYMin = 0f, dataYMax = 0f;
        for (BarDataSet set : sets) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
            for (BarEntry e : set.getEntries()) {
                dataXMin = Math.min(dataXMin, e.getX() - half);
                dataXMax = Math.max(dataXMax, e.getX() + half);
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        xMin = Float.isNaN(mXAxis.getAxisMinimum()) ? dataXMin : mXAxis.getAxisMinimum();
        xMax = Float.isNaN(mXAxis.getAxisMaximum()) ? dataXMax : mXAxis.getAxisMaximum();
        if (!(xMax > xMin)) {
            xMin = 0f;
            xMax = 1f;
        }
        yMin = Float.isNaN(mAxisLeft.getAxisMinimum()) ? dataYMin : mAxisLeft.getAxisMinimum();
        yMax = Float.isNaN(mAxisLeft.getAxisMaximum())
                ? dataYMax + (dataYMax - yMin) * mAxisLeft.getSpaceTop() / 100f : mAxisLeft.getAxisMaximum();
        if (!(yMax > yMin)) {
            yMax = yMin + 1f;
        }

        float legendHeight = drawLegendAndDescription(canvas, labels, colors);
        mPaint.setTextSize(dp(10));
        left = mAxisLeft.isEnabled() ? dp(40) : dp(8);
        right = getWidth() - (mAxisRight.isEnabled() ? dp(40) : dp(8));
        top = dp(18);
        bottom = getHeight() - legendHeight - (mXAxis.isDrawLabelsEnabled() ? dp(20) : dp(4));

        drawYAxis(canvas, mAxisLeft, left - dp(4), Paint.Align.RIGHT);
        // The right axis is labelled with the left axis's range (yMin to yMax), whereas
        // MPAndroidChart gives each y axis its own range from the data sets that depend on it.
        drawYAxis(canvas, mAxisRight, right + dp(4), Paint.Align.LEFT);
        drawXAxis(canvas);

        float base = Math.max(yMin, 0f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int d = 0; d < sets.size(); d++) {
            List<BarEntry> entries = sets.get(d).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                mPaint.setColor(sets.get(d).getColor(i));
                canvas.drawRect(px(e.getX() - half), py(Math.max(e.getY(), base)),
                        px(e.getX() + half), py(Math.min(e.getY(), base)), mPaint);
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                canvas.drawText(formatValue(e, d), px(e.getX()), py(Math.max(e.getY(), base)) - dp(4), mPaint);
            }
        }
    }

    private String axisLabel(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return mDefaultFormat.format(value);
    }

    /** labelCount evenly spaced labels from the minimum to the maximum, with horizontal grid lines. */
    private void drawYAxis(Canvas canvas, YAxis axis, float textX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = Math.max(2, axis.getLabelCount());
        mPaint.setTextAlign(align);
        for (int i = 0; i < count; i++) {
            float value = yMin + i * (yMax - yMin) / (count - 1);
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(axisLabel(axis, value), textX, y + mPaint.getTextSize() / 3f, mPaint);
            }
        }
    }

    /** One label per step (on the step, or between steps when centred), below the bars. */
    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.DKGRAY);
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        // X labels come one per step across the whole range, so getLabelCount is ignored here,
        // unlike MPAndroidChart, where the x axis also honours its label count.
        float step = mXAxis.getLabelStep();
        float offset = mXAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = (float) Math.ceil(xMin / step) * step; v + offset <= xMax; v += step) {
            float x = px(v + offset);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(axisLabel(mXAxis, v), x, bottom + dp(14), mPaint);
            }
        }
    }
}
