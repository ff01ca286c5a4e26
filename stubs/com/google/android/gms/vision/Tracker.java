/*
 * Stand-in for Google Play services vision (com.google.android.gms.vision), which is not served:
 * it drives a device camera and an on-device face model, neither of which the host here has.
 */
package com.google.android.gms.vision;

/** Follows one detected item from frame to frame. */
public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
