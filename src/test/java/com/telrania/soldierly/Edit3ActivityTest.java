/*
 * Drives the text-and-sticker editing screen against a solid blue 200 by 150 photo, which each
 * build installs as the static source bitmap before the activity exists. Tests click toolbar views
 * and then idle the main looper so posted work settles, and they read the current text sticker's
 * paint and private fields by name. The catalogue tests wait for the sticker and overlay lists and
 * check category and item counts, the JSON cache and the offline toasts. The remaining tests cover
 * the effect filter, saving to FinalActivity after a delay, recreation, and the back confirmation.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.TextSticker.TextSticker;
import com.telrania.soldierly.dialogs.LoadingDialog;
import com.telrania.soldierly.utils.EffectFilters;
import com.telrania.soldierly.utils.JsonCache;
import com.telrania.soldierly.view.StickerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Native graphics: the text stickers' paints keep their style flags. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class Edit3ActivityTest {

    private Edit3Activity activity;
    /**
     * The tsv_edit2 container that holds the text stickers. Image StickerView stickers are added
     * to it as child views, which the sticker tests count.
     */
    private com.TextSticker.StickerView textStickers;

    @Before
    public void setUp() {
        AppHost.startDevice();
        activity = start();
        textStickers = activity.findViewById(R.id.tsv_edit2);
    }

    private static Edit3Activity start() {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The photo must be set before the activity is built, since the activity gets no intent
        // extras and the recreation test shows it displays this static bitmap after setup.
        Edit3Activity.setSourceBitmap(photo);
        return Robolectric.buildActivity(Edit3Activity.class).setup().get();
    }

    /** Clicks, then lets the main thread re-enable ButterKnife's debounced clicks. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextPaint paint() {
        // Reads the private textPaint of whichever sticker is current, so the style checks follow
        // the sticker selected by the last add.
        return (TextPaint) AppHost.field(textStickers.getCurrentSticker(), "textPaint");
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void tap(View view, float x, float y, long downTime) {
        // Down and up share one down time and are 40 ms apart. Two such taps started 120 ms apart
        // make the double tap that the text-editing test relies on.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    private RecyclerView openCatalogue(int tab, int categories) {
        // Waits until the chosen tab's category list holds the expected count before clicking the
        // tab. Any tab id other than ll_stickers reads the overlay categories.
        AppHost.waitFor("catalogue", () -> (tab == R.id.ll_stickers ? activity.stickerCategories
                : activity.overlayCategories).size() == categories);
        click(tab);
        RecyclerView list = activity.findViewById(R.id.rv_main_sticker);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A second wait lets the RecyclerView bind one child per category, which happens after the
        // data arrives.
        AppHost.waitFor("categories", () -> list.getChildCount() == categories);
        return list;
    }

    private RecyclerView openCategory(RecyclerView categories, int position, int items) {
        // Opening a category hides the main list and fills rv_sub_sticker; items is the number of
        // children expected in that sub list.
        categories.getChildAt(position).findViewById(R.id.item_img).performClick();
        RecyclerView sub = activity.findViewById(R.id.rv_sub_sticker);
        AppHost.waitFor("category items", () -> sub.getChildCount() == items);
        assertEquals(View.GONE, categories.getVisibility());
        return sub;
    }

    @Test
    public void textToolsStyleTheCurrentTextSticker() {
        click(R.id.ll_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscroll_text).getVisibility());
        click(R.id.btn_add_text);
        assertTrue(textStickers.getCurrentSticker() instanceof TextSticker);

        click(R.id.btn_font_text);
        AlertDialog fonts = latestAlert();
        // The font dialog lists exactly these three faces in this order. Choosing position 2
        // (Serif) must replace the paint's Typeface object.
        assertEquals(Arrays.asList("Mono", "Montserrat-Regular", "Serif"),
                Arrays.asList(item(fonts, 0), item(fonts, 1), item(fonts, 2)));
        Typeface before = paint().getTypeface();
        fonts.getListView().performItemClick(null, 2, 2);
        assertNotSame(before, paint().getTypeface());

        click(R.id.btn_color_text);
        // Accepting the colour dialog without choosing anything is expected to leave the text
        // white.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, paint().getColor());

        click(R.id.btn_bold_text);
        click(R.id.btn_italic_text);
        click(R.id.btn_underline_text);
        // Italic is applied as a fake skew of -0.25 rather than an italic typeface, so textSkewX
        // is what gets checked.
        assertTrue(paint().isFakeBoldText());
        assertEquals(-0.25f, paint().getTextSkewX(), 1e-6);
        assertTrue(paint().isUnderlineText());

        click(R.id.btn_size_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_size_text).getVisibility());
        SeekBar size = activity.findViewById(R.id.sb_size_text);
        // The size is set to 50 and then lowered to 10, and the test expects maxTextSizePx after
        // the drop to equal its value at 50.
        size.setProgress(50);
        Object fifty = AppHost.field(textStickers.getCurrentSticker(), "maxTextSizePx");
        size.setProgress(10);
        assertEquals(fifty, AppHost.field(textStickers.getCurrentSticker(), "maxTextSizePx"));

        click(R.id.btn_shadow_text);
        // Opening the shadow tool hides the size panel that was opened before it.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_size_text).getVisibility());
        ((SeekBar) activity.findViewById(R.id.sb_shadow_text)).setProgress(40);
        // A shadow progress of 40 must yield a shadow layer radius of exactly 5.
        assertEquals(5f, paint().getShadowLayerRadius(), 1e-6);

        click(R.id.btn_opacity_text);
        ((SeekBar) activity.findViewById(R.id.sb_opacity_text)).setProgress(120);
        // After progress 120 the stored textAlpha is expected to be 100, not 120.
        assertEquals(100, AppHost.field(textStickers.getCurrentSticker(), "textAlpha"));
    }

    private static String item(AlertDialog dialog, int position) {
        return (String) dialog.getListView().getAdapter().getItem(position);
    }

    @Test
    public void doubleTapEditsTheText() {
        click(R.id.ll_text);
        click(R.id.btn_add_text);
        // The mapped centre only makes sense once the view has a width and no layout is pending.
        AppHost.waitFor("layout", () -> textStickers.getWidth() > 0 && !textStickers.isLayoutRequested());
        PointF centre = textStickers.getCurrentSticker().getMappedCenterPoint();
        long now = SystemClock.uptimeMillis();
        tap(textStickers, centre.x, centre.y, now);
        tap(textStickers, centre.x, centre.y, now + 120);

        AlertDialog edit = latestAlert();
        EditText text = edit.findViewById(R.id.dialogEditText);
        // A new text sticker starts as "Hello, world!", and the edit dialog shows that text.
        assertEquals("Hello, world!", text.getText().toString());
        text.setText("Attention");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Attention", ((TextSticker) textStickers.getCurrentSticker()).getText());
    }

    @Test
    public void textToolsWithoutTextStickerAskForOne() {
        click(R.id.ll_text);
        // With no text sticker added, each listed tool only shows the toast. Shadow, italic and
        // underline are not part of this check.
        for (int tool : new int[]{R.id.btn_font_text, R.id.btn_color_text, R.id.btn_bold_text,
                R.id.btn_size_text, R.id.btn_opacity_text}) {
            // Resetting before each click keeps an earlier toast from satisfying the next
            // assertion.
            ShadowToast.reset();
            click(tool);
            assertEquals("please add text sticker", ShadowToast.getTextOfLatestToast());
        }
        // None of the tools opened a dialog, so the font and colour pickers stayed closed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void stickerFromTheServerIsAddedInEditModeAndDeleted() {
        RecyclerView categories = openCatalogue(R.id.ll_stickers, 2);
        assertEquals("Badges", ((TextView) categories.getChildAt(0).findViewById(R.id.item_text)).getText());
        RecyclerView stickers = openCategory(categories, 0, 3);
        // Item 1 of the first category is the sticker clicked next.
        assertTrue(activity.subStickerItems.get(1).getImage().endsWith("/badge_shield.png"));

        stickers.getChildAt(1).findViewById(R.id.item_simg).performClick();
        AppHost.waitFor("sticker added", () -> textStickers.getChildCount() == 1);
        StickerView sticker = (StickerView) textStickers.getChildAt(0);
        // A freshly added sticker starts in edit mode.
        assertTrue((boolean) AppHost.field(sticker, "inEdit"));
        // Adding a sticker leaves the catalogue stored in JsonCache under key stickers with change
        // tag 1.
        assertTrue(new JsonCache().isUpToDate("stickers", "1", activity));

        AppHost.waitFor("sticker laid out", () -> sticker.getWidth() > 0);
        // Mapping the local origin through the sticker's matrix gives its top-left corner on
        // screen. A tap there removes the sticker, as the child count of 0 shows.
        float[] corner = {0, 0};
        ((Matrix) AppHost.field(sticker, "matrix")).mapPoints(corner);
        tap(sticker, corner[0], corner[1], SystemClock.uptimeMillis());
        assertEquals(0, textStickers.getChildCount());
    }

    @Test
    public void stickerCatalogueComesFromCacheWithTheSameChangeTag() throws Exception {
        // The test waits for the first download before writing its own entry, so the entry saved
        // next is the last one under that key and tag.
        AppHost.waitFor("first download", () -> activity.stickerCategories.size() == 2);
        new JsonCache().save("stickers", "1", new JSONObject("{\"imageUrl\": \"http://127.0.0.1:1337/parse/files/soldierly/\","
                + " \"categories\": [{\"name\": \"Cached\", \"image\": \"cat_badges.png\", \"id\": \"501\"}]}"), activity);
        // A new activity that sees the same change tag lists the single cached category instead of
        // the two downloaded ones.
        activity = start();
        RecyclerView categories = openCatalogue(R.id.ll_stickers, 1);
        assertEquals("Cached", ((TextView) categories.getChildAt(0).findViewById(R.id.item_text)).getText());
    }

    @Test
    public void overlaysListTheirCategoriesAndItems() {
        RecyclerView categories = openCatalogue(R.id.ll_overlays, 2);
        openCategory(categories, 1, 3);
        assertTrue(activity.subStickerItems.get(0).getImage().endsWith("/smoke_grey.png"));
    }

    @Test
    public void stickersAndOverlaysOfflineSaySoAndShowNothing() {
        // Going offline comes before any click, so neither catalogue has been loaded.
        AppHost.goOffline();
        click(R.id.ll_stickers);
        assertEquals("please enable internet for stickers", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_overlays);
        assertEquals("please enable internet for overlays", ShadowToast.getTextOfLatestToast());
        // The main list stays hidden after both toasts.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_main_sticker).getVisibility());
    }

    @Test
    public void effectDoneShowsTheRenderedImage() {
        click(R.id.ll_effects);
        RecyclerView effects = activity.findViewById(R.id.effectsrecycler);
        // There are 25 effect items. Child 2 is clicked and compared with filterTypes[1], so list
        // positions run one ahead of filterTypes indexes.
        assertEquals(25, effects.getAdapter().getItemCount());
        AppHost.waitFor("effects", () -> effects.getChildCount() > 2);
        effects.getChildAt(2).findViewById(R.id.itemeffect).performClick();
        Object expected = EffectFilters.createFilter(activity, activity.filterTypes[1]);
        // Two separately created filters are compared through their curves arrays, rendered with
        // deepToString.
        assertEquals(Arrays.deepToString((Object[]) AppHost.field(expected, "curves")),
                Arrays.deepToString((Object[]) AppHost.field(activity.activeFilter, "curves")));

        click(R.id.done);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_main_bg)).getDrawable()).getBitmap();
        // Done shows a new bitmap rather than the source, yet pixel (1,1) stays pure blue, so the
        // chosen effect leaves that blue unchanged.
        assertNotSame(Edit3Activity.sourceBitmap, shown);
        assertEquals(Color.BLUE, shown.getPixel(1, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_effect_layout_edit2).getVisibility());
    }

    @Test
    public void saveCapturesTheLockedStickersAndOpensFinal() {
        click(R.id.ll_text);
        click(R.id.btn_add_text);
        // An image sticker is added next to the text sticker, so the save covers both kinds.
        activity.addStickerView(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        StickerView sticker = (StickerView) textStickers.getChildAt(0);
        AppHost.waitFor("layout", () -> !textStickers.isLayoutRequested());

        click(R.id.ll_save);
        assertTrue(textStickers.isLocked());
        assertFalse((boolean) AppHost.field(sticker, "inEdit"));
        // The captured bitmap keeps the photo's 200 by 150 size.
        assertEquals(200, FinalActivity.rawBitmap.getWidth());
        assertEquals(150, FinalActivity.rawBitmap.getHeight());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The loading dialog is up, and nothing starts until two seconds of main-looper time have
        // passed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Offline, a freshly built activity starts FinalActivity straight after the click, with no
        // idling needed.
        AppHost.goOffline();
        activity = start();
        click(R.id.ll_save);
        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningTheDeviceKeepsThePhoto() {
        // The bitmap installed by setUp must survive recreate as the very same object.
        Bitmap photo = Edit3Activity.sourceBitmap;
        ActivityController<Edit3Activity> controller = Robolectric.buildActivity(Edit3Activity.class).setup();
        controller.recreate();
        ImageView image = controller.get().findViewById(R.id.image_main_bg);
        assertSame(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void backAsksBeforeExiting() {
        // Back only shows a confirmation, and the activity finishes after its positive button.
        activity.onBackPressed();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
