/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which is not served (only 2.x,
 * with its filters in another package) and renders with OpenGL ES, which the host here lacks.
 * Filters hold their parameters; nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps each channel through a curve. The curves come from a Photoshop .acv file: big-endian
 * shorts giving the version, the number of curves, then for each curve its point count and
 * (output, input) pairs from 0 to 255. The first curve applies to RGB, then red, green, blue.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    private PointF[][] curves = new PointF[0][];

    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream data = new DataInputStream(input);
            data.readShort();
            PointF[][] read = new PointF[data.readShort()][];
            for (int c = 0; c < read.length; c++) {
                read[c] = new PointF[data.readShort()];
                for (int p = 0; p < read[c].length; p++) {
                    float y = data.readShort() / 255f;
                    read[c][p] = new PointF(data.readShort() / 255f, y);
                }
            }
            input.close();
            curves = read;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
