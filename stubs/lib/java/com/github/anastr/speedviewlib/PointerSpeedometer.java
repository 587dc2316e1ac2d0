// Stand-in for SpeedView's PointerSpeedometer: a plain View (the app only declares a field of this type).
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {
    public PointerSpeedometer(Context context) {
        super(context);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
