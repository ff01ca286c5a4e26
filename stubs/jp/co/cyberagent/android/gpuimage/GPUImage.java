/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which is not served (only 2.x,
 * with its filters in another package) and renders with OpenGL ES, which the host here lacks.
 * Filters hold their parameters; nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/** Holds the image and the filter for a preview surface; nothing is rendered here. */
public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A copy of the image it holds: with no renderer the filter is not applied. */
    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Asks for a new render of the preview; with no renderer there is nothing to draw. */
    public void requestRender() {
    }
}
