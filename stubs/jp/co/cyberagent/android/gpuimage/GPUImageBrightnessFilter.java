/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which is not served (only 2.x,
 * with its filters in another package) and renders with OpenGL ES, which the host here lacks.
 * Filters hold their parameters; nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
