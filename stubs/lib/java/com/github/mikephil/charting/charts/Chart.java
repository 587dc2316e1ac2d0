// Stand-in for MPAndroidChart's Chart: base View holding data, description and legend, with shared drawing helpers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Description mDescription;
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Highlight[] mIndicesToHighlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final DecimalFormat mDefaultFormat = new DecimalFormat("#.#");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** null hides the description. */
    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Selection is not drawn by this stand-in; the highlights are only kept. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Text for an entry's value: the data's value formatter if set, else up to one decimal. */
    protected String formatValue(Entry entry, int dataSetIndex) {
        IValueFormatter formatter = mData.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(entry.getY(), entry, dataSetIndex, mViewPortHandler);
        }
        return mDefaultFormat.format(entry.getY());
    }

    /** Returns false (after drawing a notice) when there is nothing to draw. */
    protected boolean hasData(Canvas canvas) {
        if (mData != null && !mData.getDataSets().isEmpty()) {
            return true;
        }
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(dp(12));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
        return false;
    }

    /**
     * Draws the legend in one row at the bottom-left (colour box, then label; empty labels are skipped)
     * and the description at the bottom-right. Returns the height the legend takes.
     */
    protected float drawLegendAndDescription(Canvas canvas, List<String> labels, List<Integer> colors) {
        float rowHeight = 0;
        mPaint.setTextSize(dp(11));
        if (mLegend.isEnabled() && !labels.isEmpty()) {
            rowHeight = dp(20);
            float box = dp(8);
            float x = dp(8);
            float y = getHeight() - rowHeight / 2f;
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i);
                if (label == null || label.isEmpty()) {
                    continue;
                }
                mPaint.setColor(colors.get(i));
                canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, mPaint);
                x += box + dp(4);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(label, x, y + mPaint.getTextSize() / 3f, mPaint);
                x += mPaint.measureText(label) + dp(12);
            }
        }
        if (mDescription != null && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(8), getHeight() - rowHeight - dp(6), mPaint);
        }
        return rowHeight;
    }
}
