/*
 * Stand-in for the skin-smoothing library com.amnix.skinsmoothness (AmniXSkinSmooth), whose native
 * code is not served by any registry. Only the members the app calls exist, under the library's
 * names; the work is done in plain Java on the pixels.
 */
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Smooths and whitens one image at a time: storeBitmap takes it, initSdk prepares it, the level
 * setters choose the amounts, getBitmapAndFree gives the result and lets go of the image, and
 * unInitSdk resets everything. Smoothing, 0 to 1000 (the blemish slider's range), blends an
 * edge-preserving blur over the original: 0 leaves it, 1000 shows the blur alone. Whitening, 0 to
 * 20 (the whitening slider's range), moves every colour channel towards 255 by level / 40 of the
 * way, so 20 goes half way. Levels outside are clamped.
 */
public final class AmniXSkinSmooth {

    private static final AmniXSkinSmooth INSTANCE = new AmniXSkinSmooth();
    private static final float MAX_SMOOTHING = 1000f;
    private static final float MAX_WHITENING = 20f;
    private static final int RADIUS = 2;
    /** Neighbours whose |dr| + |dg| + |db| from the centre pixel exceeds this are left out. */
    private static final int THRESHOLD = 60;

    private int width, height;
    private int[] original;
    private int[] blurred;
    private float smoothing, whitening;

    private AmniXSkinSmooth() {
    }

    /** The shared instance. */
    public static AmniXSkinSmooth getInstance() {
        return INSTANCE;
    }

    /**
     * Takes a copy of the bitmap's pixels and resets both levels to 0; the bitmap itself is never
     * changed. With recycle true the bitmap is recycled once its pixels are taken.
     */
    public synchronized void storeBitmap(Bitmap bitmap, boolean recycle) {
        unInitSdk();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        original = new int[width * height];
        bitmap.getPixels(original, 0, width, 0, 0, width, height);
        if (recycle) {
            bitmap.recycle();
        }
    }

    /** Prepares the image taken: runs the edge-preserving blur once, whatever the levels. */
    public synchronized void initSdk() {
        if (original == null || blurred != null) {
            return;
        }
        blurred = new int[original.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int centre = original[y * width + x];
                int cr = Color.red(centre), cg = Color.green(centre), cb = Color.blue(centre);
                int sumR = 0, sumG = 0, sumB = 0, n = 0;
                for (int ny = Math.max(0, y - RADIUS); ny <= Math.min(height - 1, y + RADIUS); ny++) {
                    for (int nx = Math.max(0, x - RADIUS); nx <= Math.min(width - 1, x + RADIUS); nx++) {
                        int p = original[ny * width + nx];
                        int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                        if (Math.abs(r - cr) + Math.abs(g - cg) + Math.abs(b - cb) <= THRESHOLD) {
                            sumR += r;
                            sumG += g;
                            sumB += b;
                            n++;
                        }
                    }
                }
                // n is at least 1: the centre pixel always counts.
                blurred[y * width + x] = Color.argb(Color.alpha(centre), sumR / n, sumG / n, sumB / n);
            }
        }
    }

    /** Sets smoothing (0 to 1000) and whitening (0 to 20). */
    public synchronized void startFullBeauty(float smoothing, float whitening) {
        startSkinSmoothness(smoothing);
        startSkinWhiteness(whitening);
    }

    /** Sets smoothing, 0 to 1000. */
    public synchronized void startSkinSmoothness(float smoothing) {
        this.smoothing = Math.max(0f, Math.min(MAX_SMOOTHING, smoothing));
    }

    /** Sets whitening, 0 to 20. */
    public synchronized void startSkinWhiteness(float whitening) {
        this.whitening = Math.max(0f, Math.min(MAX_WHITENING, whitening));
    }

    /** The processed image as a new bitmap, or null when no image was taken; lets go of the image. */
    public synchronized Bitmap getBitmapAndFree() {
        if (original == null) {
            return null;
        }
        if (smoothing > 0) {
            initSdk();
        }
        float blend = smoothing / MAX_SMOOTHING;
        float lift = whitening / MAX_WHITENING / 2f;
        int[] out = new int[original.length];
        for (int i = 0; i < out.length; i++) {
            int p = original[i];
            float r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            if (blend > 0) {
                int q = blurred[i];
                r += (Color.red(q) - r) * blend;
                g += (Color.green(q) - g) * blend;
                b += (Color.blue(q) - b) * blend;
            }
            r += (255 - r) * lift;
            g += (255 - g) * lift;
            b += (255 - b) * lift;
            out[i] = Color.argb(Color.alpha(p), Math.round(r), Math.round(g), Math.round(b));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        original = null;
        blurred = null;
        return result;
    }

    /** Lets go of the image and its buffers. */
    public synchronized void unInitSdk() {
        original = null;
        blurred = null;
        width = 0;
        height = 0;
        smoothing = 0;
        whitening = 0;
    }
}
