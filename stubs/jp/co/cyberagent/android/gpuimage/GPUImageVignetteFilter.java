/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which is not served (only 2.x,
 * with its filters in another package) and renders with OpenGL ES, which the host here lacks.
 * Filters hold their parameters; nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Darkens the image towards its edges, from vignetteStart to vignetteEnd around the centre. */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF vignetteCenter;
    private final float[] vignetteColor;
    private float vignetteStart;
    private final float vignetteEnd;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        vignetteCenter = center;
        vignetteColor = color;
        vignetteStart = start;
        vignetteEnd = end;
    }

    public void setVignetteStart(float start) {
        vignetteStart = start;
    }
}
