// Stand-in for Spotlight 1.x's Spotlight: a guided tour overlay on the activity, one target (circle + texts) per tap.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.takusemba.spotlight.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Spotlight {
    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration = 1000L;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private final List<SimpleTarget> targets = new ArrayList<>();
    private boolean closedOnTouchedOutside = false;
    private OnSpotlightStateChangedListener listener;
    private SpotlightView overlay;
    private int current = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** Takes a colour resource id, as the app passes one. */
    public Spotlight setOverlayColor(int colorRes) {
        overlayColor = activity.getResources().getColor(colorRes, activity.getTheme());
        return this;
    }

    /** Length of the overlay's fade-in, in milliseconds. */
    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets.clear();
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    /** When true a tap anywhere moves on; otherwise only a tap inside the current circle does. */
    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds the overlay to the activity's decor view and shows the first target. */
    public void start() {
        overlay = new SpotlightView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation);
        if (listener != null) {
            listener.onStarted();
        }
        // Each new target appears at once. The real Spotlight animates the circle open and closed
        // for each target.
        next();
    }

    /** Ends the current target and shows the next; after the last one removes the overlay. */
    private void next() {
        if (current >= 0 && targets.get(current).getListener() != null) {
            targets.get(current).getListener().onEnded(targets.get(current));
        }
        current++;
        if (current >= targets.size()) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
            if (listener != null) {
                listener.onEnded();
            }
            return;
        }
        if (targets.get(current).getListener() != null) {
            targets.get(current).getListener().onStarted(targets.get(current));
        }
        overlay.invalidate();
    }

    private class SpotlightView extends View {
        private final Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        SpotlightView(Context context) {
            super(context);
            hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            text.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (current < 0 || current >= targets.size()) {
                return;
            }
            SimpleTarget target = targets.get(current);
            float x = target.getPoint().x;
            float y = target.getPoint().y;
            float radius = target.getShape().getRadius();
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(overlayColor);
            target.getShape().draw(canvas, x, y, hole);
            canvas.restoreToCount(layer);

            float density = getResources().getDisplayMetrics().density;
            List<String> lines = new ArrayList<>();
            if (target.getDescription() != null) {
                lines.addAll(Arrays.asList(target.getDescription().toString().split("\n")));
            }
            float titleSize = 20 * density;
            float lineSize = 14 * density;
            float blockHeight = titleSize * 1.4f + lines.size() * lineSize * 1.3f;
            // Text goes above a target in the lower half of the screen, below one in the upper half.
            float top = y > getHeight() / 2f ? y - radius - 16 * density - blockHeight : y + radius + 16 * density;
            float left = 24 * density;
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextSize(titleSize);
            canvas.drawText(target.getTitle() == null ? "" : target.getTitle().toString(), left, top + titleSize, text);
            text.setTypeface(Typeface.DEFAULT);
            text.setTextSize(lineSize);
            float baseline = top + titleSize * 1.4f;
            for (String line : lines) {
                baseline += lineSize * 1.3f;
                canvas.drawText(line, left, baseline, text);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && current < targets.size()) {
                SimpleTarget target = targets.get(current);
                float dx = event.getX() - target.getPoint().x;
                float dy = event.getY() - target.getPoint().y;
                float radius = target.getShape().getRadius();
                if (closedOnTouchedOutside || dx * dx + dy * dy <= radius * radius) {
                    next();
                }
            }
            // The overlay takes every touch so the screen underneath is not tapped.
            return true;
        }
    }
}
