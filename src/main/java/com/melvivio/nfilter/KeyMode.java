package com.melvivio.nfilter;

// Key arrangement modes of the number keypad.
public enum KeyMode {
    RANDOM
}
