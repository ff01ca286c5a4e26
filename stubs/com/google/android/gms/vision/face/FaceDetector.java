/*
 * Stand-in for Google Play services vision (com.google.android.gms.vision), which is not served:
 * it drives a device camera and an on-device face model, neither of which the host here has.
 */
package com.google.android.gms.vision.face;

import android.content.Context;

import com.google.android.gms.vision.Detector;

/** Finds faces. The face model is not on this host, so it is not operational and finds none. */
public class FaceDetector extends Detector<Face> {

    public static final int FAST_MODE = 0;
    public static final int ALL_CLASSIFICATIONS = 1;

    private FaceDetector() {
    }

    @Override
    public boolean isOperational() {
        return false;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setClassificationType(int type) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
