/*
 * Starting the camera needs two things, which may arrive in either order: a call to start with the
 * source and overlay, and the surface's creation. Each sets its own flag and calls startIfReady,
 * which starts the camera only when both flags are set. It then clears the request, so a later
 * recreated surface does not restart the camera by itself. stop stops the stored source but keeps
 * it stored, and onLayout stretches every child to fill this view.
 */
package com.telrania.soldierly.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Holds the camera's surface. start() starts the camera source on it once the surface exists and
 * tells the overlay the preview's size and facing.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // An IOException here has no caller to receive it, so it is only logged. The
                    // same exception from start() is thrown to that method's caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            Size size = cameraSource.getPreviewSize();
            // Example: a 1280×720 preview size reaches the overlay as 720×1280 in portrait and
            // unchanged in landscape.
            boolean portrait = getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            // The camera's frames are landscape; in portrait the overlay sees them turned.
            overlay.setCameraInfo(portrait ? size.getHeight() : size.getWidth(),
                    portrait ? size.getWidth() : size.getHeight(), cameraSource.getCameraFacing());
            overlay.clear();
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets this view's full size, measured from its own origin rather than from
            // the parent's coordinates.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
