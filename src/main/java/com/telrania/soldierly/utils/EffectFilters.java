/*
 * createFilter turns a FilterType into a GPUImage filter. Brightness, contrast and saturation
 * start at 0, 1 and 1, and the vignette starts with fixed settings. Every ACV_ type becomes a
 * tone-curve filter loaded from its asset file. A FilterAdjuster then wraps the created filter and
 * sets its single parameter whenever a 0..100 slider moves.
 */
package com.telrania.soldierly.utils;

import android.content.Context;
import android.graphics.PointF;

import java.io.IOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The photo filters of the filter, frames and text screens: 24 tone curves, each read from its
 * own curves file in assets/filters (named after the type without "ACV_", in lower case), and
 * four adjustable filters.
 */
public class EffectFilters {

    /**
     * Every name before BRIGHTNESS must begin with the four characters "ACV_", because
     * createFilter drops the first four characters to build the file name.
     */
    public enum FilterType {
        ACV_AIMEI, ACV_DANHUANG, ACV_DANLAN, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN,
        ACV_CURVES01, ACV_CURVES02, ACV_CURVES03, ACV_AQUA, ACV_ARROW, ACV_BERRY, ACV_GREEN,
        ACV_MIXED, ACV_YELLOW, ACV_ZEEBRA,
        BRIGHTNESS, CONTRAST, SATURATION, VIGNETTE
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case VIGNETTE:
                // A black vignette centered on the image, starting at 0.3 and ending at 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f},
                        0.3f, 0.75f);
            default:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // Example: ACV_CURVES01 becomes "filters/curves01.acv". Locale.ROOT keeps the
                // lower-casing the same under any device locale.
                String file = "filters/" + type.name().substring(4).toLowerCase(Locale.ROOT) + ".acv";
                try {
                    toneCurve.setFromCurveFileInputStream(context.getAssets().open(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return toneCurve;
        }
    }

    /**
     * Maps a slider's 0..100 linearly onto its filter's own range. A filter with nothing to
     * adjust (pass-through, tone curve) is left as it is.
     */
    public static class FilterAdjuster {

        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Only the four adjustable filter types are touched; any other filter ignores the value.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.0f, 1.0f));
            }
        }

        private static float range(int percent, float start, float end) {
            // Example: contrast at 50 gives 0 + 2 × 50 / 100 = 1.0. Brightness runs from -1 at 0
            // to 1 at 100. Values outside 0..100 are not clamped, so they land outside the range.
            return start + (end - start) * percent / 100.0f;
        }
    }
}
