package com.melvivio.nfilter;

import java.util.Locale;

// Resource types the keypads look their images, views and layouts up by.
public enum ResourceIds {
    DRAWABLE, ID, LAYOUT;

    // the type as getIdentifier takes it: "drawable", "id", "layout"
    public String resourceType() {
        return name().toLowerCase(Locale.ROOT);
    }
}
