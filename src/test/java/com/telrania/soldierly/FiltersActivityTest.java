/*
 * Exercises FiltersActivity on a 120 by 90 solid red source bitmap that is set before each launch.
 * The tests cover its adjustment sliders, its effect list of tone curves, saving into
 * FinalActivity with and without a connection, and its exit question. The filter currently on the
 * image is read from the activity's gpuImage through AppHost.field, so each check sees the filter
 * object the image holds at that moment.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.utils.EffectFilters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    private FiltersActivity activity;

    @Before
    public void setUp() {
        AppHost.startDevice();
        // A solid red photo lets the save test check the unfiltered result at any pixel.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FiltersActivity.setSourceBitmap(photo);
        activity = Robolectric.buildActivity(FiltersActivity.class).setup().get();
    }

    private Object filterOnImage() {
        return AppHost.field(activity.gpuImage, "filter");
    }

    /**
     * Clicking a tab must reveal its seek bar before the progress is set on it.
     */
    private void slide(int tab, int bar, int progress) {
        activity.findViewById(tab).performClick();
        SeekBar seekBar = activity.findViewById(bar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        seekBar.setProgress(progress);
    }

    @Test
    public void slidersSetTheirFilterWithTheClampedValue() {
        // Expected pairs: brightness progress 5 gives -0.6, contrast 3 gives 0.3, saturation 40
        // gives 0.8 and vignette 90 gives a vignette start of 0.7.
        slide(R.id.brightness, R.id.brightbar, 5);
        assertEquals(-0.6f, (float) AppHost.field(filterOnImage(), "brightness"), 1e-4);
        slide(R.id.contrast, R.id.contrastbar, 3);
        assertEquals(0.3f, (float) AppHost.field(filterOnImage(), "contrast"), 1e-4);
        slide(R.id.saturation, R.id.saturationbar, 40);
        assertEquals(0.8f, (float) AppHost.field(filterOnImage(), "saturation"), 1e-4);
        slide(R.id.vignette, R.id.vignettebar, 90);
        assertEquals(0.7f, (float) AppHost.field(filterOnImage(), "vignetteStart"), 1e-4);
        // Only the current tab's bar stays visible, so the brightness bar is gone once the
        // vignette tab is open.
        assertEquals(View.GONE, activity.findViewById(R.id.brightbar).getVisibility());
        // The next tab keeps the vignette in the image and goes on from the plain filter.
        activity.findViewById(R.id.brightness).performClick();
        assertSame(GPUImageFilter.class, filterOnImage().getClass());
    }

    @Test
    public void effectEntrySetsItsToneCurveAndMovesTheTick() {
        activity.findViewById(R.id.effects).performClick();
        RecyclerView list = activity.findViewById(R.id.effectrecycler);
        // 25 entries, one more than the 24 tone curves; the last clicks show that entry 0 puts
        // back the plain filter.
        assertEquals(25, list.getAdapter().getItemCount());
        AppHost.waitFor("effect list", () -> list.getChildCount() > 3);

        list.getChildAt(3).findViewById(R.id.itemeffect).performClick();
        // Child 3 must carry the curves of filterTypes[2], so list positions run one ahead of the
        // type index.
        Object expected = EffectFilters.createFilter(activity, activity.filterTypes[2]);
        assertTrue(Arrays.deepEquals((Object[]) AppHost.field(expected, "curves"),
                (Object[]) AppHost.field(filterOnImage(), "curves")));
        assertEquals(3, activity.selectedEffect);
        // The tick is checked only after relayout, when child 3 must show the tickhighlight
        // drawable.
        AppHost.waitFor("relayout", () -> !list.isLayoutRequested());
        ImageView ticked = list.getChildAt(3).findViewById(R.id.itemeffect);
        assertEquals(R.drawable.tickhighlight, shadowOf(ticked.getDrawable()).getCreatedFromResId());

        list.getChildAt(0).findViewById(R.id.itemeffect).performClick();
        assertSame(GPUImageFilter.class, filterOnImage().getClass());
        assertEquals(0, activity.selectedEffect);
    }

    @Test
    public void saveOpensFinalAfterTheLoadingDialogOrAtOnceOffline() {
        // Save first shows a LoadingDialog and starts nothing; after two seconds of main looper
        // time FinalActivity opens with the unfiltered, red, 120-wide image, and the filters
        // screen finishes.
        activity.findViewById(R.id.save).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(120, FinalActivity.rawBitmap.getWidth());
        assertEquals(Color.RED, FinalActivity.rawBitmap.getPixel(5, 5));
        assertTrue(activity.isFinishing());

        // Offline, save opens FinalActivity at once, with no wait.
        AppHost.goOffline();
        FiltersActivity offline = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        offline.findViewById(R.id.save).performClick();
        assertEquals(FinalActivity.class.getName(),
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        // The negative button keeps the screen open; the positive one finishes it.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
