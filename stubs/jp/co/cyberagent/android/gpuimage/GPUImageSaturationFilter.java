/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which is not served (only 2.x,
 * with its filters in another package) and renders with OpenGL ES, which the host here lacks.
 * Filters hold their parameters; nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
