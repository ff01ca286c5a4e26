/*
 * Checks how EffectFilters.FilterAdjuster turns a percent into a filter parameter, and checks the
 * tone-curve filters that EffectFilters.createFilter builds. The tests run under Robolectric so
 * the filters get a real application Context. Each check builds a fresh filter, adjusts it, then
 * reads the resulting parameter back through AppHost.field rather than through a getter.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import com.telrania.soldierly.utils.EffectFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

@RunWith(RobolectricTestRunner.class)
public class EffectFiltersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a new filter of the given type, applies the percent through a new adjuster and
     * returns the named field's value, so no call depends on an earlier one.
     */
    private float adjusted(EffectFilters.FilterType type, String parameter, int percent) {
        GPUImageFilter filter = EffectFilters.createFilter(context, type);
        new EffectFilters.FilterAdjuster(filter).adjust(percent);
        return (float) AppHost.field(filter, parameter);
    }

    @Test
    public void adjusterMapsPercentLinearlyOntoEachFiltersRange() {
        // Brightness runs from -1 at 0 percent to 1 at 100 percent; the tolerance of one millionth
        // pins both ends of the line.
        assertEquals(-1.0f, adjusted(EffectFilters.FilterType.BRIGHTNESS, "brightness", 0), 1e-6);
        assertEquals(1.0f, adjusted(EffectFilters.FilterType.BRIGHTNESS, "brightness", 100), 1e-6);
        assertEquals(0.0f, adjusted(EffectFilters.FilterType.CONTRAST, "contrast", 0), 1e-6);
        assertEquals(2.0f, adjusted(EffectFilters.FilterType.SATURATION, "saturation", 100), 1e-6);
        assertEquals(0.5f, adjusted(EffectFilters.FilterType.VIGNETTE, "vignetteStart", 50), 1e-6);
    }

    @Test
    public void everyToneCurveReadsItsOwnCurvesFileAndIsNotAdjusted() {
        // Curves are compared as deepToString text, so 24 distinct strings at the end show that no
        // two ACV_ types share the same points.
        Set<String> curves = new HashSet<>();
        for (EffectFilters.FilterType type : EffectFilters.FilterType.values()) {
            if (type.name().startsWith("ACV_")) {
                GPUImageFilter filter = EffectFilters.createFilter(context, type);
                assertTrue(filter instanceof GPUImageToneCurveFilter);
                PointF[][] points = (PointF[][]) AppHost.field(filter, "curves");
                assertFalse(type.name(), points.length == 0);
                curves.add(Arrays.deepToString(points));
                // Adjusting to 80 percent must leave the curves exactly as first read, because a
                // tone curve takes no slider value.
                new EffectFilters.FilterAdjuster(filter).adjust(80);
                assertEquals(Arrays.deepToString(points), Arrays.deepToString((Object[]) AppHost.field(filter, "curves")));
            }
        }
        assertEquals(24, curves.size());
    }
}
