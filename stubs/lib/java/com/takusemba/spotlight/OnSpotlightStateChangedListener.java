// Stand-in for Spotlight 1.x's OnSpotlightStateChangedListener: told when the whole spotlight tour starts and ends.
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
