/*
 * Drives the camera suit screen under Robolectric with native graphics. The launcher's Camera
 * button starts FaceTrackerActivity, and the tests then pick suits from its list, drag and mirror
 * them, switch cameras and capture. They then follow the resulting activities through the adjust,
 * crop, preview and editor screens. The helpers share the launcher, controller and tracker fields,
 * so openCamera must run before addSuit, capture or source. Activities hand bitmaps on through
 * static fields such as suitBitmap, capturedBitmap and sharedBitmap, which the tests compare by
 * identity; suit loading and the capture question are awaited with AppHost.waitFor rather than
 * asserted straight after the click.
 */
package com.telrania.soldierly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.CameraSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera suit flow, from the launcher's Camera button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FaceTrackerActivityTest {

    /**
     * One-permission array, used both to deny the camera up front and as the permissions argument
     * of the simulated request results.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private MainActivity launcher;
    private ActivityController<FaceTrackerActivity> controller;
    private FaceTrackerActivity tracker;

    @Before
    public void setUp() {
        // AppHost.startDevice runs before each test, then a newly created launcher is set up so no
        // test inherits another's launcher.
        AppHost.startDevice();
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicking Camera must set Preview_Activity.hideSuits and queue an intent for
     * FaceTrackerActivity; that very intent builds the tracker, and the decor view goes to
     * AppHost.createSurfaces only after setup has created it.
     */
    private void openCamera() {
        launcher.findViewById(R.id.btn_camera).performClick();
        assertTrue(Preview_Activity.hideSuits);
        Intent camera = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FaceTrackerActivity.class.getName(), camera.getComponent().getClassName());
        controller = Robolectric.buildActivity(FaceTrackerActivity.class, camera).setup();
        tracker = controller.get();
        AppHost.createSurfaces(tracker.getWindow().getDecorView());
    }

    /**
     * Reads the tracker's cameraSource field, which the permission test expects to be null while
     * the camera is denied.
     */
    private CameraSource source() {
        return (CameraSource) AppHost.field(tracker, "cameraSource");
    }

    /** Hands the view a touch with a finger at each x, y pair, in the view's coordinates. */
    private static void touch(View view, int action, float... xy) {
        // One pointer per x, y pair, so an odd trailing value is dropped by the integer division;
        // pointer ids run 0, 1 and on in argument order.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; no meta or button state, precision 1 and
        // a touchscreen source make a plain finger touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private ImageView addSuit(int position) {
        RecyclerView suits = tracker.findViewById(R.id.suitrecycler);
        // The list is made visible so the holder at the position can be laid out and waited for.
        suits.setVisibility(View.VISIBLE);
        AppHost.waitFor("suits", () -> suits.findViewHolderForAdapterPosition(position) != null);
        // The old reference is kept so the wait below ends only when the click has produced a new
        // suitBitmap object.
        Bitmap before = tracker.suitBitmap;
        suits.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_grid).performClick();
        AppHost.waitFor("suit on the sticker layer", () -> tracker.suitBitmap != before);
        // Exactly one child on the static sticker layer, so a second pick must replace the first
        // instead of stacking on it.
        assertEquals(1, FaceTrackerActivity.stickerLayout.getChildCount());
        return (ImageView) FaceTrackerActivity.stickerLayout.getChildAt(0);
    }

    private AlertDialog capture() {
        tracker.findViewById(R.id.camera_capture_button).performClick();
        // Capture counts as done once the newest alert carries the adjust question as its title;
        // the toast is checked only after that.
        AppHost.waitFor("adjust question", () -> "Adjust Face..!".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("captured", ShadowToast.getTextOfLatestToast());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cameraPermissionAskedThenTheFrontCameraStartsOrTheScreenCloses() {
        // With the camera denied, opening the screen must request the permission and leave no
        // camera source; a suit can still be added, and capture only closes the loading dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        openCamera();
        assertEquals(Manifest.permission.CAMERA, shadowOf(tracker).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(source());
        addSuit(0);
        tracker.findViewById(R.id.camera_capture_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHost.waitFor("loading closed with no camera", () -> !loading.isShowing());

        // Replays a grant for request code 2; after pause and resume the source exists, faces
        // front and has its started field set.
        tracker.onRequestPermissionsResult(2, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(CameraSource.CAMERA_FACING_FRONT, source().getCameraFacing());
        assertTrue((boolean) AppHost.field(source(), "started"));

        // A later denial shows an alert whose positive button finishes the activity.
        tracker.onRequestPermissionsResult(2, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.isFinishing());
    }

    @Test
    public void afterARefusalTheRationaleAsksForTheCameraAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        // When a rationale should be shown, nothing is requested at first; only the rationale's
        // positive button sends the request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        openCamera();
        assertNull(shadowOf(tracker).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Access to the camera is needed for detection", shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(tracker).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void suitsOfTheModeReplaceEachOtherMoveAndMirror() {
        // Women mode offers 16 suits and men mode 18, each count read from a newly opened tracker.
        launcher.findViewById(R.id.rb_women).performClick();
        openCamera();
        assertEquals(16, ((RecyclerView) tracker.findViewById(R.id.suitrecycler)).getAdapter().getItemCount());
        launcher.findViewById(R.id.rb_men).performClick();
        openCamera();
        assertEquals(18, ((RecyclerView) tracker.findViewById(R.id.suitrecycler)).getAdapter().getItemCount());

        addSuit(0);
        ImageView suit = addSuit(1);
        // Dragging from (10, 10) to (40, 30) moves the suit by the finger's x change, 40 - 10 =
        // 30.
        touch(suit, MotionEvent.ACTION_DOWN, 10, 10);
        touch(suit, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, suit.getTranslationX(), 0.01);
        Bitmap shown = tracker.suitBitmap;
        // The gallery button mirrors the suit and shows the new suitBitmap; a pixel 5 from the
        // right edge reappears at x 4, since x maps to width - 1 - x.
        tracker.findViewById(R.id.gallery).performClick();
        Bitmap mirrored = ((BitmapDrawable) suit.getDrawable()).getBitmap();
        assertSame(tracker.suitBitmap, mirrored);
        assertEquals(shown.getPixel(shown.getWidth() - 5, shown.getHeight() / 3), mirrored.getPixel(4, shown.getHeight() / 3));
    }

    @Test
    public void switchCameraSwapsFrontAndBack() {
        // Each press of invert_camera swaps the facing, so two presses return to the front camera.
        openCamera();
        tracker.findViewById(R.id.invert_camera).performClick();
        assertEquals(CameraSource.CAMERA_FACING_BACK, source().getCameraFacing());
        tracker.findViewById(R.id.invert_camera).performClick();
        assertEquals(CameraSource.CAMERA_FACING_FRONT, source().getCameraFacing());
    }

    @Test
    public void captureCombinesPhotoAndSuitThenCancelGoesThroughTheCropToTheEditor() {
        openCamera();
        // Capturing with no suit only asks, by toast, for one to be added.
        tracker.findViewById(R.id.camera_capture_button).performClick();
        assertEquals("Please add a suit", ShadowToast.getTextOfLatestToast());

        addSuit(0);
        // Cancelling the adjust question goes straight to the crop screen with the combined image.
        capture().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FreeCropActivity crop = AppHost.follow(tracker, FreeCropActivity.class);
        Bitmap combined = FreeCropActivity.sharedBitmap;
        assertSame(FaceTrackerActivity.capturedBitmap, combined);
        // The combined image is 640 wide, and its centre pixel differs from the corner at (2, 2),
        // showing that the suit was drawn over the photo.
        assertEquals(640, combined.getWidth());
        assertNotEquals(combined.getPixel(combined.getWidth() / 2, combined.getHeight() / 2),
                combined.getPixel(2, 2));

        // Crop, then the preview's Next, must reach the editor with its suit strip hidden,
        // matching the hideSuits flag the Camera button set.
        crop.findViewById(R.id.btn_crop).performClick();
        Preview_Activity preview = AppHost.follow(crop, Preview_Activity.class);
        preview.findViewById(R.id.btn_next).performClick();
        EditImageActivity editor = AppHost.follow(preview, EditImageActivity.class);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_suits).getVisibility());
    }

    @Test
    public void adjustMovesTheChosenImageAndDoneOpensTheCrop() {
        openCamera();
        addSuit(2);
        // Accepting the question opens AdjustActivity with the tracker's suit, the same object, as
        // its foreground.
        capture().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdjustActivity adjust = AppHost.follow(tracker, AdjustActivity.class);
        assertSame(tracker.suitBitmap, AdjustActivity.foregroundBitmap);
        TextView face = adjust.findViewById(R.id.text_face), police = adjust.findViewById(R.id.text_police);
        int blue = adjust.getColor(R.color.blue);
        // The face tab starts blue; tapping police moves the blue to police and turns face black.
        assertEquals(blue, face.getCurrentTextColor());

        police.performClick();
        assertEquals(blue, police.getCurrentTextColor());
        assertEquals(Color.BLACK, face.getCurrentTextColor());
        View foreground = adjust.findViewById(R.id.image_foreground);
        // A drag from (10, 10) to (30, 10) shifts the foreground 20 on x.
        touch(foreground, MotionEvent.ACTION_DOWN, 10, 10);
        touch(foreground, MotionEvent.ACTION_MOVE, 30, 10);
        assertEquals(20f, foreground.getTranslationX(), 0.01);

        FrameLayout frame = adjust.findViewById(R.id.fl_adjust);
        // Done must produce a crop bitmap exactly as wide as the adjust frame, and must finish the
        // adjust screen.
        adjust.findViewById(R.id.image_done).performClick();
        AppHost.follow(adjust, FreeCropActivity.class);
        assertEquals(frame.getWidth(), FreeCropActivity.sharedBitmap.getWidth());
        assertTrue(adjust.isFinishing());
    }

    @Test
    public void twoFingersZoomAndTurnTheFaceAsFarAsTheyMove() {
        // A blank 20 by 20 bitmap serves as both layers so AdjustActivity can start without the
        // camera flow.
        AdjustActivity.backgroundBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        AdjustActivity.foregroundBitmap = AdjustActivity.backgroundBitmap;
        AdjustActivity adjust = Robolectric.buildActivity(AdjustActivity.class).setup().get();
        View frame = adjust.findViewById(R.id.fl_adjust), face = adjust.findViewById(R.id.image_background);
        // The fingers go through the frame, which hands them to the face in its own coordinates.
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // The first finger goes down 50 left of the centre, then the second 50 right, with pointer
        // index 1 encoded in the action: 100 apart on a level line.
        touch(frame, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 50, y, x + 50, y);
        for (double turn : new double[]{Math.PI / 8, Math.PI / 4, Math.PI / 4}) {
            // For angle t each finger sits r = 50 + 200 t / pi from the centre, so the fingers are
            // 2r apart at angle t: pi/8 gives 150 at 22.5 degrees, pi/4 gives 200 at 45 degrees,
            // and the repeated pi/4 adds nothing.
            float r = (float) (50 + 200 * turn / Math.PI), dx = r * (float) Math.cos(turn), dy = r * (float) Math.sin(turn);
            touch(frame, MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
        }
        // Scale follows the distance ratio, 200 / 100 = 2, and rotation follows the angle, 45
        // degrees; the repeated move must not push either further.
        assertEquals(2f, face.getScaleX(), 0.01);
        assertEquals(45f, face.getRotation(), 0.1);
    }

    @Test
    public void backHidesTheSuitListThenAsksToExit() {
        openCamera();
        RecyclerView suits = tracker.findViewById(R.id.suitrecycler);
        suits.setVisibility(View.VISIBLE);
        // The first back only hides the visible suit list; the second asks to exit through an
        // appcompat dialog, whose positive button finishes the screen.
        tracker.onBackPressed();
        assertEquals(View.GONE, suits.getVisibility());
        tracker.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.isFinishing());

        AdjustActivity.backgroundBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        AdjustActivity.foregroundBitmap = AdjustActivity.backgroundBitmap;
        AdjustActivity adjust = Robolectric.buildActivity(AdjustActivity.class).setup().get();
        // AdjustActivity's back asks the same way and finishes on the positive button.
        adjust.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adjust.isFinishing());
    }
}
