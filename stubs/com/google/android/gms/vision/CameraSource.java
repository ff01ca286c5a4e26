/*
 * Stand-in for Google Play services vision (com.google.android.gms.vision), which is not served:
 * it drives a device camera and an on-device face model, neither of which the host here has.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.ByteArrayOutputStream;

/**
 * A camera feeding a detector. With no camera here, a started source takes a picture as a JPEG of
 * a plain frame of its preview size.
 */
public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    private final Detector<?> detector;
    private final int facing;
    private final Size previewSize;
    private boolean started;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        facing = builder.facing;
        previewSize = new Size(builder.width, builder.height);
    }

    public int getCameraFacing() {
        return facing;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public CameraSource start(SurfaceHolder holder) {
        started = true;
        return this;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        stop();
        detector.release();
    }

    /** On the main thread, as a camera's callbacks come: the shutter, then the picture. */
    public void takePicture(ShutterCallback shutter, PictureCallback picture) {
        if (!started) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            picture.onPictureTaken(jpeg.toByteArray());
        });
    }

    public static class Builder {

        private final Detector<?> detector;
        private int facing = CAMERA_FACING_BACK;
        private int width = 1024;
        private int height = 768;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
