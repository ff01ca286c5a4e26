/*
 * Drives FrameseffectActivity under Robolectric through clicks on its views and through direct use
 * of its package-visible fields and methods, then checks visibility, drawables and files on disk.
 * Before each test, setUp starts the simulated device through AppHost, wipes the ".Soldierly"
 * folder under external storage and builds the activity around a 160x120 green photo. The download
 * helper takes one category through the server list, the download button and the saved-file grid,
 * and hands that grid back to the caller. Tests that need network results wait on AppHost.waitFor
 * conditions rather than assuming timing.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.soldierly.model.RemoteItem;
import com.telrania.soldierly.dialogs.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FrameseffectActivityTest {

    /**
     * Prefix of every image URL the server list should hold; a name n is expected as this prefix +
     * n + ".png".
     */
    private static final String FILES = "http://127.0.0.1:1337/parse/files/soldierly/";

    private FrameseffectActivity activity;
    /**
     * Root of downloaded files; a category item is expected at saved/category/name.png.
     */
    private File saved;

    @Before
    public void setUp() {
        AppHost.startDevice();
        saved = new File(AppHost.externalStorage(), ".Soldierly");
        // Wiped before the activity is built, so each test starts with nothing downloaded by an
        // earlier test.
        deleteTree(saved);
        activity = start();
    }

    private static FrameseffectActivity start() {
        // Later tests rely on this photo: effectDone expects its green colour at pixel (3, 3), and
        // saveOpensFinal expects the height of 120.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // Set before buildActivity, so the photo is already in place when setup() runs create,
        // start and resume.
        FrameseffectActivity.setBitmap(photo);
        return Robolectric.buildActivity(FrameseffectActivity.class).setup().get();
    }

    /**
     * Depth-first: children go first because File.delete fails on a non-empty directory; listFiles
     * gives null for a plain file or a missing path, which ends the recursion there.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Opens a category from the server, downloads it and waits for the saved files' grid. */
    private RecyclerView download(int tab, String category, String... names) {
        click(tab);
        assertEquals(View.VISIBLE, visibility(R.id.serverlayout));
        assertEquals(category, ((Button) activity.findViewById(R.id.categorybtn)).getText().toString());
        RecyclerView server = activity.findViewById(R.id.serverrecycler);
        // One row per expected name, e.g. three rows for the three border names.
        AppHost.waitFor("server items", () -> server.getChildCount() == names.length);
        // Only the open category's list is filled.
        String[] images = Stream.of(activity.borderItems, activity.bokehItems, activity.lightingItems)
                .flatMap(List::stream).map(RemoteItem::getImage).toArray(String[]::new);
        // "border_green" becomes FILES + "border_green.png"; assertArrayEquals compares by
        // position, so the server's order must match the order of the names.
        String[] expected = Arrays.stream(names).map(n -> FILES + n + ".png").toArray(String[]::new);
        assertArrayEquals(expected, images);
        ImageView banner = activity.findViewById(R.id.loadingimg);
        // The download button is pressed only after the loading banner has an image.
        AppHost.waitFor("banner", () -> banner.getDrawable() != null);

        click(R.id.downloadbtn);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Download counts as finished once the saved-file grid holds one child per name.
        AppHost.waitFor("saved files", () -> grid.getChildCount() == names.length);
        assertEquals(View.GONE, visibility(R.id.serverlayout));
        for (String name : names) {
            assertTrue(name, new File(saved, category + "/" + name + ".png").isFile());
        }
        return grid;
    }

    @Test
    public void effectDoneReplacesTheBaseLayerWithTheRenderedImage() {
        assertEquals(View.VISIBLE, visibility(R.id.effectlayout));
        RecyclerView list = activity.findViewById(R.id.effectsrecycler);
        // 25 effects; clicking position 2 needs at least three laid-out children, hence the wait
        // for more than 2.
        assertEquals(25, list.getAdapter().getItemCount());
        AppHost.waitFor("effects", () -> list.getChildCount() > 2);
        list.getChildAt(2).findViewById(R.id.itemeffect).performClick();
        assertEquals(2, activity.selectedEffectPosition);

        click(R.id.done);
        Bitmap base = ((BitmapDrawable) activity.baseImage.getDrawable()).getBitmap();
        // Done must put a new bitmap on the base layer, not the source photo itself, while the
        // pixel checked at (3, 3) keeps the photo's green.
        assertNotSame(FrameseffectActivity.sourceBitmap, base);
        assertEquals(Color.GREEN, base.getPixel(3, 3));
        assertEquals(View.GONE, visibility(R.id.effectlayout));
    }

    @Test
    public void bordersDownloadApplyDeleteAndComeBackFromStorage() {
        RecyclerView grid = download(R.id.borderbtn, "borders", "border_green", "border_sand", "border_black");
        grid.getChildAt(1).findViewById(R.id.itemserver).performClick();
        AppHost.waitFor("border on overlay", () -> activity.overlayImage.getDrawable() != null);
        assertEquals(View.GONE, visibility(R.id.recycler));

        click(R.id.borderbtn);
        assertEquals(View.GONE, visibility(R.id.serverlayout));
        // With all three borders saved, pressing the border button again opens no server panel and
        // leaves three saved files.
        assertEquals(3, activity.borderFiles.size());
        click(R.id.deleteframe);
        // The overlay keeps a BitmapDrawable after deleting, but its bitmap is null.
        assertNull(((BitmapDrawable) activity.overlayImage.getDrawable()).getBitmap());
        assertEquals(View.GONE, visibility(R.id.recycler));
        assertEquals(View.VISIBLE, visibility(R.id.savebtn));
    }

    @Test
    public void bokehGoesOnTheBlendLayerWithItsAlphaSlider() {
        RecyclerView grid = download(R.id.bokehbtn, "bokeh", "bokeh_gold", "bokeh_blue", "bokeh_pink");
        grid.getChildAt(0).findViewById(R.id.itemserver).performClick();
        AppHost.waitFor("bokeh on blend layer", () -> activity.blendImage.getDrawable() != null);
        // The bokeh image must sit inside blendLayer, not elsewhere in the editor.
        assertEquals(activity.blendLayer, activity.blendImage.getParent());

        click(R.id.blendbtn);
        assertEquals(View.VISIBLE, visibility(R.id.seekylayout));
        ((SeekBar) activity.findViewById(R.id.seeky)).setProgress(100);
        assertEquals(100, activity.blendImage.getImageAlpha());
        click(R.id.closeseeky);
        assertEquals(View.GONE, visibility(R.id.seekylayout));

        click(R.id.bokehbtn);
        click(R.id.hideview);
        assertEquals(View.GONE, visibility(R.id.recycler));
        assertEquals(View.VISIBLE, visibility(R.id.savebtn));
    }

    @Test
    public void lightingOfflineAndNotDownloadedAsksForInternet() {
        // Lighting (spacebtn) has nothing saved yet, so going offline should give the toast
        // instead of opening the server panel.
        AppHost.goOffline();
        click(R.id.spacebtn);
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.serverlayout));
    }

    @Test
    public void serverNameLeavingTheCategoryFolderIsNotWritten() {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Joined under borders, "../x" would land at saved/x.png; the test expects no such file
        // and no savedFile.
        activity.saveBitmap("../x", 100, image, "borders");
        assertFalse(new File(saved, "x.png").exists());
        assertNull(activity.savedFile);
        // The folder made for nothing saved does not count as downloaded.
        click(R.id.borderbtn);
        // The server panel still opens, so the borders folder left empty counts as not downloaded.
        assertEquals(View.VISIBLE, visibility(R.id.serverlayout));
        activity.saveBitmap("kept", 100, image, "borders");
        assertTrue(new File(saved, "borders/kept.png").isFile());
    }

    @Test
    public void templateTilesApplyTheForegroundSavedUnderTheirName() {
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap foreground = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        foreground.eraseColor(Color.BLUE);
        // The foreground of "a" was not downloaded.
        activity.saveBitmap("a", 100, thumbnail, "templates");
        activity.saveBitmap("b", 100, thumbnail, "templates");
        // The foreground shares the name "b" but goes into the separate templatesforeground
        // folder.
        activity.saveBitmap("b", 100, foreground, "templatesforeground");
        click(R.id.templatesbtn);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        AppHost.waitFor("template tiles", () -> grid.getChildCount() == 2);
        // Two tiles only, so b is 0 or 1 and 1 - b is the tile for "a"; clicking "a" first, which
        // has no foreground, must not block b's foreground from being applied.
        int b = activity.templateFiles.indexOf(new File(saved, "templates/b.png"));
        grid.getChildAt(1 - b).findViewById(R.id.itemserver).performClick();
        grid.getChildAt(b).findViewById(R.id.itemserver).performClick();
        AppHost.waitFor("foreground", () -> activity.overlayImage.getDrawable() != null);
        assertEquals(Color.BLUE, ((BitmapDrawable) activity.overlayImage.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void turningTheDeviceKeepsThePhoto() {
        Bitmap photo = FrameseffectActivity.sourceBitmap;
        // A second activity built from the same static photo; recreate() runs a full teardown and
        // rebuild, as on rotation.
        ActivityController<FrameseffectActivity> controller = Robolectric.buildActivity(FrameseffectActivity.class).setup();
        controller.recreate();
        // assertSame checks that the very same Bitmap object is shown after recreation, not a
        // copy.
        assertSame(photo, ((BitmapDrawable) controller.get().baseImage.getDrawable()).getBitmap());
    }

    @Test
    public void saveOpensFinalWithTheEditorLayer() {
        click(R.id.savebtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // Runs two seconds of main-looper time, so work scheduled behind the loading dialog can
        // start FinalActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The bitmap passed on matches the editor layer's width and the photo's height of 120.
        assertEquals(activity.editorLayer.getWidth(), FinalActivity.rawBitmap.getWidth());
        assertEquals(120, FinalActivity.rawBitmap.getHeight());
    }

    @Test
    public void backClosesTheServerPanelThenAsksToExit() {
        click(R.id.borderbtn);
        assertEquals(View.VISIBLE, visibility(R.id.serverlayout));
        // The first back press only closes the open server panel and shows no dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.serverlayout));
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts, after which the activity should be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
