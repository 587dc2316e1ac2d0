// Stand-in for MPAndroidChart's PieChart: a View drawing its PieData as coloured slices with values and labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData(canvas)) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float total = 0f;
        for (int i = 0; i < entries.size(); i++) {
            labels.add(entries.get(i).getLabel());
            colors.add(set.getColor(i));
            total += entries.get(i).getY();
        }
        float height = getHeight() - drawLegendAndDescription(canvas, labels, colors);
        boolean labelsOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(getWidth(), height) / 2f - (labelsOutside ? dp(30) : dp(8));
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = height / 2f;
        // Draws a full pie with no centre hole or centre text, whereas MPAndroidChart's PieChart
        // draws a hole by default.
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint gap = new Paint(Paint.ANTI_ALIAS_FLAG);
        gap.setStyle(Paint.Style.STROKE);
        gap.setStrokeWidth(dp(set.getSliceSpace()));
        gap.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total > 0 ? e.getY() / total * 360f : 0f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            if (set.getSliceSpace() > 0) {
                canvas.drawArc(oval, angle, sweep, true, gap);
            }
            double mid = Math.toRadians(angle + sweep / 2f);
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(dp(mData.getValueTextSize()));
            canvas.drawText(formatValue(e, 0), cx + (float) Math.cos(mid) * radius * 0.7f,
                    cy + (float) Math.sin(mid) * radius * 0.7f, mPaint);
            if (e.getLabel() != null) {
                float labelRadius = labelsOutside ? radius + dp(16) : radius * 0.4f;
                mPaint.setColor(labelsOutside ? Color.DKGRAY : Color.WHITE);
                mPaint.setTextSize(dp(10));
                canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * labelRadius,
                        cy + (float) Math.sin(mid) * labelRadius, mPaint);
            }
            angle += sweep;
        }
    }
}
