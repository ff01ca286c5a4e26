/*
 * Keeps a set of graphics that draw over a camera preview, each graphic converting preview
 * coordinates to view coordinates through its overlay. add, remove, clear and setCameraInfo change
 * the shared state under one lock, then ask for a redraw with postInvalidate, which may be called
 * from any thread. onDraw holds the same lock while it draws each graphic, so the set cannot
 * change in the middle of a draw.
 */
package com.telrania.soldierly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws a set of graphics over the camera preview, scaling the preview's coordinates to the view
 * (and mirroring them for the front camera).
 */
public class GraphicOverlay extends View {

    private final Object lock = new Object();
    /**
     * A HashSet: a graphic added twice is held once, and the graphics draw in no fixed order.
     */
    private final Set<Graphic> graphics = new HashSet<>();
    private int previewWidth;
    private int previewHeight;
    private int facing = CameraSource.CAMERA_FACING_BACK;

    /** Something drawn over the preview, in the preview's coordinates. */
    public abstract static class Graphic {

        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            // Scales by view width over preview width: x = 320 in a 640-wide preview on a
            // 1080-wide view gives 540. Until setCameraInfo gives a width, values pass through
            // unchanged.
            return overlay.previewWidth == 0 ? horizontal : horizontal * overlay.getWidth() / overlay.previewWidth;
        }

        public float scaleY(float vertical) {
            return overlay.previewHeight == 0 ? vertical : vertical * overlay.getHeight() / overlay.previewHeight;
        }

        public float translateX(float x) {
            // For the front camera the scaled x is measured from the right edge instead: with the
            // sizes above, 100 becomes 1080 - 168.75 = 911.25.
            return overlay.facing == CameraSource.CAMERA_FACING_FRONT ? overlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /** The size and facing of the preview whose coordinates the graphics use. */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
