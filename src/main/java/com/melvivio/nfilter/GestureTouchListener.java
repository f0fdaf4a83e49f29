package com.melvivio.nfilter;

// Owner of a SwipeGestureListener: tells whether a fling or a scroll is taken.
public interface GestureTouchListener {
    boolean allowsFling();

    boolean allowsScroll();
}
