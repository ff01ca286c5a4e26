/*
 * Stand-in for Google Play services vision (com.google.android.gms.vision), which is not served:
 * it drives a device camera and an on-device face model, neither of which the host here has.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

/** Finds items in camera frames and hands each frame's results to its processor. */
public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Whether the detector's model is present on the device. */
    public abstract boolean isOperational();

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    /** The items found in one frame, by id. */
    public static class Detections<T> {

        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
