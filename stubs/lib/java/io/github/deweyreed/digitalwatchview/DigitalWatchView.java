// Stand-in for DigitalWatchView: a TextView showing a time as HH:MM, set through setHours and setMinutes.
package io.github.deweyreed.digitalwatchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class DigitalWatchView extends TextView {
    private int hours;
    private int minutes;

    public DigitalWatchView(Context context) {
        super(context);
        showTime();
    }

    public DigitalWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public DigitalWatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showTime();
    }

    public void setHours(int hours) {
        this.hours = hours;
        showTime();
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
        showTime();
    }

    private void showTime() {
        setText(String.format(Locale.US, "%02d:%02d", hours, minutes));
    }
}
