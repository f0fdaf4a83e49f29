/*
 * Static view and string helpers. recycleView tears down a view tree depth-first: it detaches
 * drawable callbacks, clears backgrounds and images, recycles drawing caches and removes children.
 * xorDecode reverses a two-key XOR applied from the end of a string.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

public class DeviceUtils {

    /**
     * Private so the class is used only through its static members.
     */
    private DeviceUtils() {}


    public static void recycleView(View view) {
        if(view == null) {
            return;
        }
        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        view.setBackgroundResource(0);
        if(view.getDrawingCache() != null) {
            view.getDrawingCache().recycle();
        }
        ViewGroup vg;
        int i;
        if(view instanceof ViewGroup) {
            vg = (ViewGroup)view;
            int childCount = vg.getChildCount();
            // Counts down so that removing a child does not shift the indices still to be visited.
            for(i = childCount - 1;i >= 0;i--) {
                View child = vg.getChildAt(i);
                // AdapterView rejects removeView and removeAllViews, so its children are recycled
                // but left attached.
                if(!(view instanceof AdapterView)) {
                    vg.removeView(child);
                }
                recycleView(child);
            }
            if(!(view instanceof AdapterView)) {
                vg.removeAllViews();
            }
        }
        ImageView imageView;
        if(view instanceof ImageView) {
            imageView = (ImageView)view;
            if(imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);

            if(imageView.getBackground() != null) {
                imageView.getBackground().setCallback(null);
            }
            imageView.setBackgroundResource(0);
        }
        if(view instanceof ImageButton) {
            ImageButton imageButton = (ImageButton)view;
            if(imageButton.getDrawable() != null) {
                imageButton.getDrawable().setCallback(null);
            }
            imageButton.setImageDrawable(null);

            if(imageButton.getBackground() != null) {
                imageButton.getBackground().setCallback(null);
            }
            imageButton.setBackgroundResource(0);
        }
    }

    /**
     * Same backward scheme as CryptoHelper.xorDecode but with 'a' on the last character and '>' on
     * the one before it; for length 4, indices 3 and 1 use 'a' and indices 2 and 0 use '>'.
     */
    public static String xorDecode(String str) {
        final int key1 = 'a';
        final int key2 = '>';        int len = str.length();
        char[] chars = new char[len];

        // use two XOR keys, alternating for each character
        for (int i = len - 1; i >= 0; i--) {
            chars[i] = (char)(str.charAt(i)  ^ key1);
            i--;
            if (i < 0) break;
            chars[i] = (char)(str.charAt(i) ^ key2);
        }
        return new String(chars);
    }
}
