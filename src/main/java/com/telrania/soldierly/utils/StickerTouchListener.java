/*
 * One finger drags the view by the raw screen movement since the previous event. A second finger
 * switches to a pinch that scales both axes alike and rotates by the change in angle between the
 * first two fingers. Fields carry the last position, distance and angle from one event to the
 * next. Every event returns true, so the view keeps receiving the whole gesture.
 */
package com.telrania.soldierly.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** Lets a layer be moved with one finger and zoomed and rotated with two. */
public class StickerTouchListener implements View.OnTouchListener {

    private float lastX, lastY, startDistance, startAngle;
    private boolean dragging;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates: the view itself moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(view, event);
                startAngle = angle(view, event);
                // After a second finger goes down, dragging stays off even once fingers lift,
                // until the next ACTION_DOWN.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero startDistance, left by ACTION_POINTER_UP, skips the pinch and keeps the
                // division below from dividing by zero.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float distance = distance(view, event), angle = angle(view, event);
                    // The scale is incremental. Example: at scale 1.5, fingers moving from 200 to
                    // 220 pixels apart give 1.5 × 220 / 200 = 1.65. Storing the new distance and
                    // angle makes the next move relative to this one.
                    float scale = view.getScaleX() * distance / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(view.getRotation() + angle - startAngle);
                    startDistance = distance;
                    startAngle = angle;
                } else if (dragging) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Pinching stops until a new second finger records fresh start values.
                startDistance = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /** The first two fingers in the parent's coordinates: the event's own are the scaled and turned layer's. */
    private static float[] fingers(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float distance(View view, MotionEvent event) {
        float[] p = fingers(view, event);
        return (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] p = fingers(view, event);
        // The angle is in degrees, so the difference between two angles adds directly to
        // View.setRotation, which also takes degrees.
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
