package com.melvivio.nfilter;

// Marker handed to the public SwipeGestureListener constructor.
public class SwipeAccessTag {
}
