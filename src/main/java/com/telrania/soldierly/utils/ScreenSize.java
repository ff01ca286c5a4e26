/*
 * Reads the display metrics from the context's resources once, at construction. The getters return
 * that object's width and height in pixels.
 */
package com.telrania.soldierly.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The display's size in pixels. */
public class ScreenSize {

    private final DisplayMetrics metrics;

    public ScreenSize(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
