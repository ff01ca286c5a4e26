/*
 * Follows a user's route from MainActivity through a gallery pick, the free crop and the preview
 * into EditImageActivity, then exercises the editor's panels. openEditor draws a triangular
 * outline with raw touch events, crops, follows each started activity, and returns the preview's
 * cut bitmap for later checks. The helpers click and idle the main looper, scroll a RecyclerView
 * until a holder exists, and find the descendant that owns an item's click listener. They also
 * read the editor's private sticker container by name. Tests that change static flags on
 * MainActivity or Preview_Activity set them back before they end, because static values outlive
 * any one activity.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.soldierly.view.StickerViewNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor, reached from the launcher as a user goes: gallery, free crop, preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    private MainActivity launcher;
    /**
     * Assigned only by openEditor, so the click, list and sticker helpers need that call first.
     */
    private EditImageActivity editor;

    @Before
    public void setUp() {
        AppHost.startDevice();
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a photo, outlines a triangle on it in the free crop, crops and goes on to the editor. */
    private Bitmap openEditor() {
        // The photo picked from the launcher is 200 by 300.
        FreeCropActivity crop = AppHost.pickFromLauncher(launcher, R.id.btn_gallery, 200, 300, FreeCropActivity.class);
        View outline = crop.cropView;
        AppHost.waitFor("crop layout", () -> outline.getWidth() > 0);
        // The outline is a triangle with its apex at (50%, 20%) of the view and base corners at
        // (80%, 80%) and (20%, 80%). The up event repeats the last point.
        float w = outline.getWidth(), h = outline.getHeight();
        touch(outline, MotionEvent.ACTION_DOWN, w * 0.5f, h * 0.2f);
        touch(outline, MotionEvent.ACTION_MOVE, w * 0.8f, h * 0.8f);
        touch(outline, MotionEvent.ACTION_MOVE, w * 0.2f, h * 0.8f);
        touch(outline, MotionEvent.ACTION_UP, w * 0.2f, h * 0.8f);
        crop.findViewById(R.id.btn_crop).performClick();
        Preview_Activity preview = AppHost.follow(crop, Preview_Activity.class);
        // The cut bitmap is read from the preview before moving on, because the editor is expected
        // to show this same object.
        Bitmap cut = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        preview.findViewById(R.id.btn_next).performClick();
        editor = AppHost.follow(preview, EditImageActivity.class);
        return cut;
    }

    @Test
    public void aTapInsteadOfAnOutlineCropsNothing() {
        FreeCropActivity crop = AppHost.pickFromLauncher(launcher, R.id.btn_gallery, 200, 300, FreeCropActivity.class);
        View outline = crop.cropView;
        AppHost.waitFor("crop layout", () -> outline.getWidth() > 0);
        // A down and an up at one point draw no outline, and the preview then shows the uncropped
        // shared bitmap itself.
        touch(outline, MotionEvent.ACTION_DOWN, outline.getWidth() / 2f, outline.getHeight() / 2f);
        touch(outline, MotionEvent.ACTION_UP, outline.getWidth() / 2f, outline.getHeight() / 2f);
        crop.findViewById(R.id.btn_crop).performClick();
        Preview_Activity preview = AppHost.follow(crop, Preview_Activity.class);
        assertSame(FreeCropActivity.sharedBitmap,
                ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap());
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event takes the current time as both down time and event time, so the events of a
        // gesture do not share a down time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        RecyclerView list = editor.findViewById(id);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Waits for bound children and a finished layout before any holder lookup.
        AppHost.waitFor("list items", () -> list.getChildCount() > 0 && !list.isLayoutRequested());
        return list;
    }

    private void tapItem(RecyclerView list, int position) {
        // The scroll comes first because findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        list.scrollToPosition(position);
        AppHost.waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of an item that has the click listener. */
    private static View clickable(View view) {
        // Returns the view itself when it has a listener or is a leaf. Otherwise it returns the
        // first child subtree whose result has a listener, and falls back to the item view.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    private ViewGroup stickers() {
        // stickerContainer is a private field of the editor, read by name.
        return (ViewGroup) AppHost.field(editor, "stickerContainer");
    }

    private StickerViewNew sticker(int index) {
        return (StickerViewNew) stickers().getChildAt(index);
    }

    private ImageView photoLayer() {
        // The photo layer is found by position as child 1 of fl_container_edit, so a view inserted
        // before it would change what this returns.
        return (ImageView) ((ViewGroup) editor.findViewById(R.id.fl_container_edit)).getChildAt(1);
    }

    @Test
    public void galleryPhotoIsCutToTheOutlineAndBecomesThePhotoLayer() {
        Bitmap cut = openEditor();
        // The outline spans 60% of the view in each direction, so the cut must be smaller than the
        // 200 by 300 photo both ways.
        assertTrue(cut.getWidth() < 200 && cut.getHeight() < 300);
        // Pixel (2,2) lies in the top-left corner of the triangle's bounding box, outside the
        // triangle, so it is transparent.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        // A point near the bottom middle lies inside the triangle's base. OR-ing in 0xFF000000
        // forces full alpha so that only the RGB values are compared.
        assertEquals(Color.rgb(200, 120, 60), cut.getPixel(cut.getWidth() / 2, cut.getHeight() - 4) | 0xFF000000);
        assertSame(cut, ((BitmapDrawable) photoLayer().getDrawable()).getBitmap());
        assertTrue(((ImageView) editor.findViewById(R.id.image_main_edit)).getDrawable() instanceof BitmapDrawable);

        // A second pick is cancelled. The loop then drains every started activity and requires
        // each one to be a pick intent, so cancelling starts nothing else.
        launcher.findViewById(R.id.btn_gallery).performClick();
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_CANCELED, null);
        for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    @Test
    public void suitsOfTheModeAddOneStickerThatTheNextReplacesAndHideForCameraPhotos() {
        openEditor();
        click(R.id.ll_suits);
        RecyclerView suits = list(R.id.rv_turbans);
        // Eighteen suit items exist for the mode in effect. Tapping a second suit keeps a single
        // child with a different bitmap, so each suit replaces the last.
        assertEquals(18, suits.getAdapter().getItemCount());
        tapItem(suits, 0);
        assertEquals(1, stickers().getChildCount());
        assertEquals("suits", sticker(0).getKeyValue());
        Bitmap first = sticker(0).getImageBitmap();
        click(R.id.ll_suits);
        tapItem(list(R.id.rv_turbans), 1);
        assertEquals(1, stickers().getChildCount());
        assertNotSame(first, sticker(0).getImageBitmap());

        // hideSuits is static, so it is set before building the activity and cleared afterwards to
        // keep later tests from inheriting it.
        Preview_Activity.hideSuits = true;
        EditImageActivity dressed = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        assertEquals(View.GONE, dressed.findViewById(R.id.ll_suits).getVisibility());
        Preview_Activity.hideSuits = false;
    }

    @Test
    public void stylesListTenCategoriesWhoseItemsStackOrReplace() {
        // Women mode is chosen before opening the editor and men restored at the end, since the
        // mode is static state on MainActivity.
        launcher.findViewById(R.id.rb_women).performClick();
        openEditor();
        click(R.id.ll_styles);
        RecyclerView categories = list(R.id.rv_styles_categories);
        assertEquals(10, categories.getAdapter().getItemCount());
        // Scrolling to position 5 brings positions 4 and 5 into bound holders so their labels can
        // be read.
        categories.scrollToPosition(5);
        AppHost.waitFor("labels", () -> categories.findViewHolderForAdapterPosition(5) != null);
        assertEquals("Eyes", label(categories, 4));
        assertEquals("Lips", label(categories, 5));

        RecyclerView items = editor.findViewById(R.id.rv_styles_sub_categories);
        // Two different items from category 0 give two stickers, so that category's items stack.
        // Reopening ll_styles after each pick shows the lists again.
        for (int flag = 0; flag < 2; flag++) {
            tapItem(categories, 0);
            tapItem(list(R.id.rv_styles_sub_categories), flag);
            click(R.id.ll_styles);
        }
        assertEquals(2, stickers().getChildCount());
        // Two items from category 6 add only one sticker, three in all, so that category's items
        // replace each other. The third child carries the key hair.
        for (int hair = 0; hair < 2; hair++) {
            tapItem(categories, 6);
            tapItem(list(R.id.rv_styles_sub_categories), hair);
            click(R.id.ll_styles);
        }
        assertEquals(3, stickers().getChildCount());
        assertEquals("hair", sticker(2).getKeyValue());
        launcher.findViewById(R.id.rb_men).performClick();
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.text_styles_category)).getText().toString();
    }

    @Test
    public void stickerToolsSetOpacityPaintAndEraseTheSelectedSticker() {
        openEditor();
        // With no sticker added, the paint tool only shows a toast.
        click(R.id.image_paint);
        assertEquals("Please add some Stickers", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_suits);
        tapItem(list(R.id.rv_turbans), 0);
        StickerViewNew suit = sticker(0);
        AppHost.waitFor("sticker layout", () -> suit.getWidth() > 0);
        // A tap at the sticker's centre selects it and shows the opacity slider, whose progress
        // becomes the sticker's opacity directly.
        touch(suit, MotionEvent.ACTION_DOWN, suit.getWidth() / 2f, suit.getHeight() / 2f);
        touch(suit, MotionEvent.ACTION_UP, suit.getWidth() / 2f, suit.getHeight() / 2f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_seek_sticker).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_sticker)).setProgress(100);
        assertEquals(100, suit.getOpacity());

        click(R.id.image_paint);
        RecyclerView swatches = list(R.id.rv_paint);
        // There are 31 swatches, and the paint position follows the tapped index, including 0.
        assertEquals(31, swatches.getAdapter().getItemCount());
        tapItem(swatches, 3);
        assertEquals(3, suit.getPaintPosition());
        tapItem(swatches, 0);
        assertEquals(0, suit.getPaintPosition());

        click(R.id.image_eraser);
        // The eraser starts EraseCropActivity for a result. The test builds that activity by hand
        // from the intent and hands the result back with receiveResult.
        ShadowActivity.IntentForResult erase = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EraseCropActivity.class.getName(), erase.intent.getComponent().getClassName());
        ActivityController<EraseCropActivity> eraser = Robolectric.buildActivity(EraseCropActivity.class, erase.intent).setup();
        View finger = eraser.get().eraseView;
        AppHost.waitFor("eraser layout", () -> finger.getWidth() > 0);
        // The stroke crosses the full width at mid height, so the sticker's centre pixel comes
        // back transparent.
        touch(finger, MotionEvent.ACTION_DOWN, 0, finger.getHeight() / 2f);
        touch(finger, MotionEvent.ACTION_MOVE, finger.getWidth(), finger.getHeight() / 2f);
        eraser.get().findViewById(R.id.btn_done).performClick();
        assertTrue(eraser.get().isFinishing());
        shadowOf(editor).receiveResult(erase.intent, Activity.RESULT_OK, null);
        Bitmap erased = suit.getImageBitmap();
        // After RESULT_OK the selected sticker holds EraseCropActivity.resultBitmap itself.
        assertSame(EraseCropActivity.resultBitmap, erased);
        assertEquals(0, Color.alpha(erased.getPixel(erased.getWidth() / 2, erased.getHeight() / 2)));

        click(R.id.ll_styles);
        tapItem(list(R.id.rv_styles_categories), 0);
        tapItem(list(R.id.rv_styles_sub_categories), 0);
        // The newly added category-0 style sticker is not one the eraser accepts, so the eraser
        // only shows a toast.
        click(R.id.image_eraser);
        assertEquals("please add hair/beard/mustache stickers...", ShadowToast.getTextOfLatestToast());

        StickerViewNew flag = sticker(1);
        AppHost.waitFor("flag layout", () -> flag.getWidth() > 0);
        // The matrix-mapped origin is the delete control, and a down there removes sticker 1. The
        // suit is left, and the slider then sets the suit's opacity.
        float[] deleteControl = {0, 0};
        ((Matrix) AppHost.field(flag, "matrix")).mapPoints(deleteControl);
        touch(flag, MotionEvent.ACTION_DOWN, deleteControl[0], deleteControl[1]);
        assertEquals(1, stickers().getChildCount());
        ((SeekBar) editor.findViewById(R.id.sb_sticker)).setProgress(40);
        assertEquals(40, suit.getOpacity());
    }

    @Test
    public void backgroundsOfflineAndFromTheServer() {
        openEditor();
        click(R.id.ll_bg);
        RecyclerView offline = list(R.id.rv_offline_bgs);
        // There are 9 offline backgrounds. Item 2 is scaled to the screen width, while item 0
        // opens the online panel instead of setting a background.
        assertEquals(9, offline.getAdapter().getItemCount());
        tapItem(offline, 2);
        ImageView background = editor.findViewById(R.id.image_main_edit);
        Bitmap chosen = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, chosen.getWidth());

        tapItem(offline, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bg_server).getVisibility());
        RecyclerView categories = list(R.id.rv_tvbg_main);
        // Categories and background images fill separate lists, so each list gets its own wait.
        AppHost.waitFor("categories", () -> categories.getChildCount() == 2);
        assertEquals("Military", ((TextView) categories.getChildAt(0).findViewById(R.id.bg_main_text)).getText());
        RecyclerView servers = list(R.id.rv_bgimages_sub);
        AppHost.waitFor("backgrounds", () -> servers.getChildCount() == 3);
        assertTrue(editor.backgrounds.get(0).getImageUrl().endsWith("/bg_desert.png"));
        servers.getChildAt(1).findViewById(R.id.iv_bg_item).performClick();
        // Waits until the background bitmap differs from the offline choice, because the chosen
        // online image is set only after the click returns.
        AppHost.waitFor("server background", () -> ((BitmapDrawable) background.getDrawable()).getBitmap() != chosen);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bg_server).getVisibility());

        // Offline, item 0 shows a toast instead of opening the panel.
        AppHost.goOffline();
        click(R.id.ll_bg);
        tapItem(list(R.id.rv_offline_bgs), 0);
        assertEquals("Please Enable Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchingThePhotoShowsItsAlphaSlider() {
        openEditor();
        // A down at (5,5) on the photo layer shows its slider, and progress 90 becomes image alpha
        // 90 unscaled.
        touch(photoLayer(), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_seek).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_cropped_iv)).setProgress(90);
        assertEquals(90, photoLayer().getImageAlpha());
    }

    @Test
    public void beautyPaintsAndProcessesThePhotoAndReturnsTheSnapshot() {
        openEditor();
        click(R.id.ll_beauty);
        ShadowActivity.IntentForResult beauty = shadowOf(editor).getNextStartedActivityForResult();
        // Beauty starts with request code 2. The test builds Butify_Activity from that intent and
        // returns RESULT_OK to the editor by hand.
        assertEquals(2, beauty.requestCode);
        Butify_Activity butify = Robolectric.buildActivity(Butify_Activity.class, beauty.intent).setup().get();
        ImageView photo = butify.findViewById(R.id.back_image);
        Bitmap source = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The beauty screen opens on the photo layer's own bitmap object.
        assertSame(((BitmapDrawable) photoLayer().getDrawable()).getBitmap(), source);

        RecyclerView patterns = butify.findViewById(R.id.recyclerview);
        AppHost.waitFor("patterns", () -> patterns.getChildCount() > 2);
        assertEquals(26, patterns.getAdapter().getItemCount());
        // Pattern 2 is chosen, painted diagonally across the draw view, and then cleared with the
        // remove button.
        patterns.getChildAt(2).findViewById(R.id.itemblush).performClick();
        View brush = butify.findViewById(R.id.drawview);
        touch(brush, MotionEvent.ACTION_DOWN, 2, 2);
        touch(brush, MotionEvent.ACTION_MOVE, brush.getWidth() - 2, brush.getHeight() - 2);
        touch(brush, MotionEvent.ACTION_UP, brush.getWidth() - 2, brush.getHeight() - 2);
        butify.findViewById(R.id.removebtn).performClick();

        butify.findViewById(R.id.ll_whitning).performClick();
        SeekBar level = butify.findViewById(R.id.beutybar);
        assertEquals(View.VISIBLE, level.getVisibility());
        AppHost.waitFor("slider layout", () -> level.getWidth() > 0);
        // The slider is moved by touching its right end instead of calling setProgress, so the
        // change arrives the way a user's touch would.
        touch(level, MotionEvent.ACTION_DOWN, level.getWidth() - 1, level.getHeight() / 2f);
        touch(level, MotionEvent.ACTION_UP, level.getWidth() - 1, level.getHeight() / 2f);
        AppHost.waitFor("whitened", () -> ((BitmapDrawable) photo.getDrawable()).getBitmap() != source);
        // original restores the exact source object after whitening.
        butify.findViewById(R.id.original).performClick();
        assertSame(source, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        butify.findViewById(R.id.done).performClick();
        assertTrue(butify.isFinishing());
        shadowOf(editor).receiveResult(beauty.intent, Activity.RESULT_OK, null);
        // On return the photo layer shows the static Butify_Activity.sourceBitmap.
        assertSame(Butify_Activity.sourceBitmap, ((BitmapDrawable) photoLayer().getDrawable()).getBitmap());
    }

    @Test
    public void saveOpensTheTextScreenWithTheContainer() {
        openEditor();
        FrameLayout container = editor.findViewById(R.id.fl_container_edit);
        // The container needs a width before saving, because the text screen's photo is expected
        // to match it.
        AppHost.waitFor("container layout", () -> container.getWidth() > 0);
        click(R.id.image_save);
        Edit3Activity text = AppHost.follow(editor, Edit3Activity.class);
        assertEquals(container.getWidth(), ((BitmapDrawable) ((ImageView) text.findViewById(R.id.image_main_bg))
                .getDrawable()).getBitmap().getWidth());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void filtersAndFramesOpenWithThePickedPhoto() {
        // Filters and frames each receive the picked 160 by 120 photo in their static
        // sourceBitmap.
        FiltersActivity filters = AppHost.pickFromLauncher(launcher, R.id.btn_filters, 160, 120, FiltersActivity.class);
        assertEquals(160, FiltersActivity.sourceBitmap.getWidth());
        assertFalse(filters.isFinishing());
        AppHost.pickFromLauncher(launcher, R.id.btn_frames, 160, 120, FrameseffectActivity.class);
        assertEquals(120, FrameseffectActivity.sourceBitmap.getHeight());
    }

    @Test
    public void backClosesTheOnlineBackgroundsThenAsksToExit() {
        openEditor();
        click(R.id.ll_bg);
        tapItem(list(R.id.rv_offline_bgs), 0);
        // The first back only hides the online background panel. The second asks for confirmation,
        // and the positive button finishes the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bg_server).getVisibility());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
