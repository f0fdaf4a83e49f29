package com.melvivio.nfilter;

// Element names of the notice document read by XmlTextHandler; only the text element is named by the SDK.
public enum InputMode {
    J
}
