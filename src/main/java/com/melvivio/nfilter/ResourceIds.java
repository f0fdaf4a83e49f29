package com.melvivio.nfilter;

// Resource types the keypads look their images, views and layouts up by.
public enum ResourceIds {
    DRAWABLE, ID, LAYOUT
}
