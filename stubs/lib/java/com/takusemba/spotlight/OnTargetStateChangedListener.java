// Stand-in for Spotlight 1.x's OnTargetStateChangedListener: told when one target of the tour is shown and left.
package com.takusemba.spotlight;

public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
