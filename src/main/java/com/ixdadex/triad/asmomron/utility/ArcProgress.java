/*
 * Colours, stroke and text are set once and changed through setters that each invalidate, while
 * startProgressUpdate animates the progress field and redraws on every frame. onDraw fits a square
 * of side min(width, height), centred horizontally at the top, and draws the full grey sweep first
 * so the coloured finished sweep covers it.
 */
package com.ixdadex.triad.asmomron.utility;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An arc gauge of 270 degrees. The finished part is drawn over the unfinished one, with the
 * progress as a percentage in the middle and an optional line of text below it.
 */
public class ArcProgress extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private int textColor = Color.rgb(66, 145, 241);
    private String bottomText = "";
    private int progress = 0;
    private int max = 100;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke of 8 dp scaled by density: at density 2 it is 16 px, which onDraw insets by half
        // on each side.
        arcPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setBottomText(String text) {
        bottomText = text;
        invalidate();
    }

    /**
     * Animates the arc from 0 up to progress out of max, on the activity's main thread.
     */
    public void startProgressUpdate(final ArcProgress view, AppCompatActivity activity, final int progress, final int max) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A max of zero or less falls back to 100, which keeps onDraw from dividing by
                // zero.
                view.max = max > 0 ? max : 100;
                // The target is clamped to 0..max, so progress 150 with max 120 animates from 0 up
                // to 120.
                ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(0, Math.min(progress, view.max)));
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.progress = (int) animation.getAnimatedValue();
                        view.invalidate();
                    }
                });
                animator.start();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        // Insetting by half the stroke keeps the thick line inside the view; width 300, height 200
        // and stroke 16 give size 200, left 50 and oval (58, 8, 242, 192).
        oval.set(left + half, half, left + size - half, size - half);
        arcPaint.setColor(unfinishedStrokeColor);
        // Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves the
        // 90-degree gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, arcPaint);
        arcPaint.setColor(finishedStrokeColor);
        // Float maths avoids integer truncation: progress 1 of max 3 sweeps 90 degrees, and
        // progress 50 of 100 sweeps 135.
        canvas.drawArc(oval, 135, 270f * progress / max, false, arcPaint);
        textPaint.setColor(textColor);
        textPaint.setTextSize(size / 5);
        // The label prints the progress value itself, so it reads as a percentage only when max is
        // 100.
        canvas.drawText(progress + "%", getWidth() / 2f, size / 2 + size / 14, textPaint);
        textPaint.setTextSize(size / 12);
        canvas.drawText(bottomText, getWidth() / 2f, size - size / 12, textPaint);
    }
}
