/*
 * Stand-in for Google Play services vision (com.google.android.gms.vision), which is not served:
 * it drives a device camera and an on-device face model, neither of which the host here has.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/** A detected face: its top-left position and size in the preview's coordinates. */
public class Face {

    private final int id;
    private final PointF position;
    private final float width;
    private final float height;

    public Face(int id, PointF position, float width, float height) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
