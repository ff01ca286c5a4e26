package com.telrania.soldierly.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content a pinch zooms and a drag pans while zoom is enabled. Then it takes every
 * touch itself, before its children and its OnTouchListener; with zoom disabled it passes touches
 * on like any FrameLayout. Turning zoom off keeps the current zoom and pan.
 */
public class ContainerLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private boolean zoomEnabled;
    private float scale = 1f;
    private float panX, panY;
    private float lastFocusX, lastFocusY, lastSpan;

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getActionMasked();
        // A pointer going up no longer counts towards the focus and the span.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                span += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
            }
        }
        span /= count;

        if (action == MotionEvent.ACTION_MOVE) {
            float factor = count > 1 && lastSpan > 0 ? span / lastSpan : 1f;
            float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
            factor = newScale / scale;
            // The content point under the last focus moves to the new focus, scaled about it.
            panX = focusX - (lastFocusX - panX) * factor;
            panY = focusY - (lastFocusY - panY) * factor;
            scale = newScale;
            applyTransform();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        return true;
    }

    /** Maps each child's point p, in this layout's coordinates, to p * scale + pan. */
    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(panX);
            child.setTranslationY(panY);
        }
    }
}
