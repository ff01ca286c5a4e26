/*
 * Runs a live camera preview with face tracking, lets the user pick a suit picture from a sliding
 * list and place it as a draggable sticker over the preview, then takes a photo and combines the
 * two. Camera permission is checked in onCreate, the camera source is built by initCameraSource
 * and started by startCameraSource from onResume, and it is stopped in onPause and released in
 * onDestroy. A capture goes from onCaptureClick through CapturePhotoTask and capturePhoto to
 * processPicture, which straightens and mirrors the photo and draws the sticker layer onto it.
 * processPicture then offers a choice: the photo and suit as separate bitmaps go to
 * AdjustActivity, or the combined picture goes to FreeCropActivity. Bitmaps reach those activities
 * through static fields, and this activity finishes once one is chosen.
 */
package com.telrania.soldierly;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.soldierly.utils.ExifOrientationReader;
import com.telrania.soldierly.utils.StickerTouchListener;
import com.telrania.soldierly.view.CameraSourcePreview;
import com.telrania.soldierly.view.GraphicOverlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class FaceTrackerActivity extends AppCompatActivity {
    private static final String TAG = "FaceTracker";

    private CameraSource cameraSource = null;

    private CameraSourcePreview preview;
    private GraphicOverlay faceOverlay;
    /**
     * Static, so the chosen lens outlives the activity instance; initCameraSource reads it
     * whenever a source is built, and processPicture reads it to decide whether to mirror the
     * photo.
     */
    public static int cameraFacing = CameraSource.CAMERA_FACING_FRONT;

    private Bitmap photoBitmap;

    FrameLayout mainLayout;
    /**
     * Holds at most one child, the current suit image, because applySuit removes all views before
     * adding a new one; mirrorSticker and processPicture rely on that single child.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout stickerLayout;
    ImageView touchImageView;

    ImageView captureButton;
    ArrayList<File> imageFiles;
    RecyclerView suitRecycler;
    LinearLayout suitsLayout;
    SuitAdapter suitAdapter;
    /**
     * Set to true once a suit image has finished loading and never set back to false here;
     * onCaptureClick refuses to capture while it is false.
     */
    boolean suitSelected;
    LinearLayout invertCameraButton;
    Animation slideAnimation;
    CameraSource.ShutterCallback shutterCallback;
    ProgressDialog progressDialog;
    /**
     * capturedBitmap is set by processPicture to the final picture, with the suit drawn in when
     * one is shown, and is handed to FreeCropActivity.
     */
    public static Bitmap stickerBitmap, capturedBitmap;
    /**
     * Display size in pixels, written in onCreate from the default display metrics.
     */
    public static int screenWidth, screenHeight;
    /**
     * Mutable copy of the loaded suit; mirrorSticker replaces it with a flipped copy, and
     * onAdjustChosen passes it to AdjustActivity as the foreground.
     */
    Bitmap suitBitmap;
    // Picasso holds a Target only weakly, so the suit download's target is kept here.
    Target suitTarget;
    ImageView mirrorButton;

    /**
     * Drawable ids offered in the suit list: these 18 or the 16 below, depending on
     * MainActivity.woPoliceSelected in onCreate.
     */
    int[] menSuitIds =
            {R.drawable.image_men_military_dress1,
                    R.drawable.image_men_military_dress2,
                    R.drawable.image_men_military_dress3,
                    R.drawable.image_men_military_dress4,
                    R.drawable.image_men_military_dress5,
                    R.drawable.image_men_military_dress6,
                    R.drawable.image_men_military_dress7,
                    R.drawable.image_men_military_dress8,
                    R.drawable.image_men_military_dress9,
                    R.drawable.image_men_military_dress10,
                    R.drawable.image_men_military_dress11,
                    R.drawable.image_men_military_dress12,
                    R.drawable.image_men_military_dress13,
                    R.drawable.image_men_military_dress14,
                    R.drawable.image_men_military_dress15,
                    R.drawable.image_men_military_dress16,
                    R.drawable.image_men_military_dress17,
                    R.drawable.image_men_military_dress18
            };
    int[] womenSuitIds =
            {
                    R.drawable.image_women_military_dress1,
                    R.drawable.image_women_military_dress2,
                    R.drawable.image_women_military_dress3,
                    R.drawable.image_women_military_dress4,
                    R.drawable.image_women_military_dress5,
                    R.drawable.image_women_military_dress6,
                    R.drawable.image_women_military_dress7,
                    R.drawable.image_women_military_dress8,
                    R.drawable.image_women_military_dress9,
                    R.drawable.image_women_military_dress10,
                    R.drawable.image_women_military_dress11,
                    R.drawable.image_women_military_dress12,
                    R.drawable.image_women_military_dress13,
                    R.drawable.image_women_military_dress14,
                    R.drawable.image_women_military_dress15,
                    R.drawable.image_women_military_dress16

            };


    /**
     * Returns a mutable copy in the same pixel config as the input, or ARGB_8888 when the input
     * reports none; the input bitmap is left as it is.
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        return bitmap.copy(bitmapConfig, true);
    }


    /**
     * Maps an EXIF orientation value to a matrix and returns an upright bitmap. ORIENTATION_NORMAL
     * and any unlisted value return the input itself; every other case returns a new bitmap and
     * recycles the input, so callers must use only the returned bitmap. For example,
     * ORIENTATION_ROTATE_90 turns a 640x480 image into 480x640, and TRANSPOSE rotates by 90 and
     * then mirrors left to right.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: {
                return bitmap;
            }
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                matrix.setScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.setRotate(180);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.setRotate(90);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.setRotate(-90);
                break;
            }
            default:
                return bitmap;
        }
        try {
            // The input is recycled only after the new bitmap exists; if memory runs out, null is
            // returned and the input is not recycled.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * Closes the screen, since nothing here works without the camera.
     */
    private void onPermissionDeniedOk(DialogInterface dialog, int id) {
        finish();
    }



    private static void requestPermissionFromView(Activity activity, String[] permissions, View view) {
        // Uses request code 2, the code onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(activity, permissions, 2);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both request paths use code 2; any other code goes to the superclass.
        if (requestCode != 2) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only CAMERA is requested, so index 0 is its result; an empty result array counts as a
        // denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            initCameraSource();
            return;
        }
        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // On denial, a dialog explains the problem and its OK button finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("Face Tracker sample")
                .setMessage("This application cannot run because it does not have the camera permission")
                .setPositiveButton("ok", this::onPermissionDeniedOk)
                .show();
    }



    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview is stopped; cameraSource is kept so onResume can start it again.
        preview.stop();

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_facetracker);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in static fields so other classes can read the screen size without a reference to
        // this activity.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        mainLayout = findViewById(R.id.flmain);

        preview = findViewById(R.id.preview);
        faceOverlay = findViewById(R.id.faceOverlay);
        stickerLayout = findViewById(R.id.fl_sticker);
        captureButton = findViewById(R.id.camera_capture_button);
        suitsLayout = findViewById(R.id.suitsll);
        mirrorButton = findViewById(R.id.gallery);
        suitRecycler = findViewById(R.id.suitrecycler);
        imageFiles = new ArrayList<>();
        invertCameraButton = findViewById(R.id.invert_camera);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        // The suit list shows the women's or the men's drawables according to a flag set in
        // MainActivity.
        suitAdapter = MainActivity.woPoliceSelected ?
                new SuitAdapter(womenSuitIds) : new SuitAdapter(menSuitIds);
        stickerBitmap = null;
        touchImageView = new ImageView(this);
        touchImageView.setOnTouchListener(new StickerTouchListener());
        suitRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suitRecycler.setAdapter(suitAdapter);
        suitAdapter.notifyDataSetChanged();
        // The suit list is visible and slides in at start, so the user can pick a suit right away.
        suitRecycler.startAnimation(slideAnimation);
        // Passed to takePicture in capturePhoto, so the toast appears when the shutter fires.
        shutterCallback = this::showCapturedToast;

        suitsLayout.setOnClickListener(this::showSuitList);
        captureButton.setOnClickListener(this::onCaptureClick);
        invertCameraButton.setOnClickListener(this::switchCamera);
        mirrorButton.setOnClickListener(this::mirrorSticker);

        // The permission check comes last so all views exist before a camera source is built.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCameraSource();
        } else {
            requestCameraPermission();
        }
    }


    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        // When no rationale is needed, the request goes straight to the system; otherwise a dialog
        // explains why first, and its OK button makes the request.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, 2);
            return;
        }
        View.OnClickListener listener =
                view -> requestPermissionFromView(this, permissions, view);
        new AlertDialog.Builder(this)
                .setTitle("Face Tracker sample")
                .setMessage("Access to the camera is needed for detection")
                .setPositiveButton("ok", (dialog, id) -> listener.onClick(((AlertDialog) dialog).getButton(id)))
                .show();
    }


    private void onCaptureClick(View view) {
        // Equal start and end alpha hold the button at 10% opacity for 500 ms as press feedback.
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 0.1f);
        alpha.setBackgroundColor(getResources().getColor(R.color.black));
        alpha.setDuration(500);
        view.startAnimation(alpha);

        // Capture runs only after a suit has loaded; the task shows the loading dialog before the
        // picture is requested.
        if (suitSelected) {
            new CapturePhotoTask().execute();
        } else Toast.makeText(this, "Please add a suit", Toast.LENGTH_SHORT).show();

    }


    private void mirrorSticker(View view) {
        // The view state is checked for a shown sticker, and the bitmap for something to flip;
        // either missing gives the same prompt.
        if (stickerLayout.getChildCount() != 0&&suitBitmap!=null) {
            ImageView imageView = (ImageView) stickerLayout.getChildAt(0);
            int width = suitBitmap.getWidth(), height = suitBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            // Each press replaces suitBitmap with a left-right flipped copy, so two presses
            // restore the first look.
            suitBitmap = Bitmap.createBitmap(suitBitmap, 0, 0, width, height, matrix, true);
            imageView.setImageBitmap(suitBitmap);
        } else Toast.makeText(this, "Please add a suit", Toast.LENGTH_SHORT).show();

    }

    private void showSuitList(View view) {
        // Shows the suit list again; choosing a suit or pressing back hides it.
        suitRecycler.startAnimation(slideAnimation);
        suitRecycler.setVisibility(View.VISIBLE);
    }


    private void showCapturedToast() {
        Toast.makeText(this, "captured", Toast.LENGTH_SHORT).show();
    }


    private void onCropChosen(DialogInterface dialog, int which) {
        // Reached from the dialog's "Cancel" button: the combined picture goes to FreeCropActivity
        // through a static field, and this screen closes.
        FreeCropActivity.sharedBitmap = capturedBitmap;
        dialog.dismiss();
        startActivity(new Intent(FaceTrackerActivity.this, FreeCropActivity.class));
        finish();
    }

    private void onAdjustChosen(DialogInterface dialog, int which) {
        // Passes the photo and the suit separately rather than the combined picture, so
        // AdjustActivity gets both layers.
        AdjustActivity.backgroundBitmap = photoBitmap;
        AdjustActivity.foregroundBitmap = suitBitmap;
        dialog.dismiss();
        startActivity(new Intent(FaceTrackerActivity.this, AdjustActivity.class));
        finish();
    }

    private void switchCamera(View view) {
        if (cameraSource == null) {
            return;
        }
        // Only the two known facings are toggled; any other value leaves everything unchanged.
        switch (cameraSource.getCameraFacing()) {
            case CameraSource.CAMERA_FACING_BACK:
                cameraFacing = CameraSource.CAMERA_FACING_FRONT;
                if (cameraSource == null) {
                    return;
                }
                break;
            case CameraSource.CAMERA_FACING_FRONT:
                cameraFacing = CameraSource.CAMERA_FACING_BACK;
                if (cameraSource == null) {
                    return;
                }
                break;
            default:
                return;
        }
        // A source's facing is fixed when it is built, so the old one is stopped and released and
        // a new one is built from cameraFacing and started.
        preview.stop();
        cameraSource.release();
        initCameraSource();
        startCameraSource();
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing when no camera source exists yet, as when permission is still pending.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
        // Only asks the runtime to collect garbage; it does not force a collection.
        Runtime.getRuntime().gc();
    }

    /**
     * Creates the face detector and the camera source.
     */
    private void initCameraSource() {

        Context context = getApplicationContext();
        // Classification mode and fast mode are fixed here; the detector travels inside the camera
        // source built below.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMode(FaceDetector.FAST_MODE)
                .build();

        // The MultiProcessor asks FaceTrackerFactory for a new tracker for each face it starts to
        // follow.
        detector.setProcessor(
                new MultiProcessor.Builder<>(new FaceTrackerFactory())
                        .build());

        // A detector that is not operational only produces this warning; the camera source is
        // still built.
        if (!detector.isOperational()) {
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }

        // Requests a 640x480 preview at 30 fps on the lens in cameraFacing; the source is built
        // here but not started.
        cameraSource = new CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(cameraFacing)
                .setAutoFocusEnabled(true)
                .setRequestedFps(30.0f)
                .build();
    }


    /**
     * Starts or restarts the camera source.
     */
    private void startCameraSource() {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        // Shows the Play services error dialog, request code 9001, but goes on to start the camera
        // either way.
        if (code != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001).show();
        }

        if (cameraSource != null) {
            try {
                preview.start(cameraSource, faceOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start, cameraSource is null, so switchCamera returns early and a
                // later capture fails inside CapturePhotoTask.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Draws overlay stretched over the full area of background, whatever their sizes. For example, a
     * 1080x1440 photo with a 1080x1920 sticker snapshot gives a 1080x1440 result in which the
     * sticker is squeezed vertically by 0.75. The result is always ARGB_8888, and neither input is
     * modified.
     */
    public Bitmap combineBitmaps(Bitmap background, Bitmap overlay) {
        int width, height;
        width = background.getWidth();
        height = background.getHeight();

        Bitmap combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Rect fullRect = new Rect(0, 0, width, height);
        Rect overlayRect = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());

        Canvas canvas = new Canvas(combined);
        // The background is drawn first at its own size so the stretched overlay lands on top of
        // it.
        canvas.drawBitmap(background, fullRect, fullRect, null);
        canvas.drawBitmap(overlay, overlayRect, fullRect, null);
        return combined;
    }


    /**
     * Called once for each new face; every face gets its own tracker and graphic on the shared
     * faceOverlay.
     */
    private class FaceTrackerFactory implements MultiProcessor.Factory<Face> {

        @Override
        public Tracker<Face> create(Face face) {

            return new FaceGraphicTracker(faceOverlay);
        }
    }


    /**
     * Keeps one FaceGraphic for one tracked face and shows or hides it on the overlay as detection
     * results come in.
     */
    private class FaceGraphicTracker extends Tracker<Face> {
        private GraphicOverlay overlay;
        private FaceGraphic faceGraphic;

        FaceGraphicTracker(GraphicOverlay  overlay) {
            this.overlay = overlay;
            this.faceGraphic = new com.telrania.soldierly.FaceGraphic(overlay);
        }

        @Override
        public void onNewItem(int faceId, Face item) {
            // Sets the graphic's id from the detector's face id when tracking of that face begins.
            faceGraphic.setId(faceId);
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            // Adds the graphic on every update and then passes it the newest face data.
            overlay.add(faceGraphic);
            faceGraphic.updateFace(face);
        }

        @Override
        public void onDone() {
            overlay.remove(faceGraphic);
        }

        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            // A face lost for a frame is only taken off the overlay; a later onUpdate adds it
            // back.
            overlay.remove(faceGraphic);
        }
    }



    /**
     * Wraps the picture request so the loading dialog is open before it starts.
     */
    @SuppressLint("StaticFieldLeak")
    public class CapturePhotoTask extends AsyncTask<Void, Void, Void> {

        /**
         * cameraSource is null when permission was never granted or when starting the preview
         * failed. That NullPointerException is caught and logged here, no picture is taken and
         * the loading dialog is closed.
         */
        protected Void doInBackground(final Void... args) {
            try {
                capturePhoto();
            } catch (final NullPointerException e) {
                e.printStackTrace();
                // Closing the dialog must happen on the UI thread, hence runOnUiThread from this
                // background thread.
                runOnUiThread(progressDialog::dismiss);
            }
            return null;

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so processPicture and the catch above can close it.
            progressDialog = ProgressDialog.show(FaceTrackerActivity.this, "", "loading....", false);
        }
    }

    private void capturePhoto() {

        // Only requests the picture; processPicture runs later as the picture callback and does
        // all the result handling.
        cameraSource.takePicture(shutterCallback, this::processPicture);

    }

    /**
     * Runs as the picture callback of cameraSource.takePicture. Order matters: the EXIF
     * orientation is read from the raw JPEG bytes before decoding, because the decoded bitmap
     * carries no orientation, and rotateBitmap recycles the unrotated bitmap it is given. If
     * rotation runs out of memory, photoBitmap becomes null and the whole result step is skipped.
     * The loading dialog is closed in every case, so a failed capture can be taken again.
     */
    private void processPicture(byte[] bytes) {
        try {
            preview.setDrawingCacheEnabled(true);
            int orientation = ExifOrientationReader.getOrientation(bytes);
            photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            photoBitmap = rotateBitmap(photoBitmap, orientation);
            if (photoBitmap != null) {

                // A front camera preview is shown mirrored, so the photo is flipped to match what
                // the user saw.
                if (cameraFacing == CameraSource.CAMERA_FACING_FRONT) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                }
                Bitmap finalBitmap;

                // The sticker is drawn in only when a suit is both chosen and present in
                // stickerLayout.
                if (suitSelected && stickerLayout.getChildCount() > 0) {
                    stickerLayout.setDrawingCacheEnabled(true);
                    // The drawing cache is copied before it is disabled, since disabling it can
                    // free the cached bitmap; the snapshot has the layout's size and
                    // combineBitmaps stretches it over the photo.
                    Bitmap stickerSnapshot = Bitmap.createBitmap(stickerLayout.getDrawingCache());
                    stickerLayout.setDrawingCacheEnabled(false);
                    finalBitmap = combineBitmaps(photoBitmap, stickerSnapshot);
                } else {
                    finalBitmap = photoBitmap;

                }
                capturedBitmap = finalBitmap;

                progressDialog.dismiss();


                // The camera is stopped while the user decides; both choices finish this activity.
                preview.stop();

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // Not cancelable, so the user must pick one of the two buttons.
                alert.setCancelable(false);
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setTitle("Adjust Face..!");
                alert.setMessage("Do you want to adjust the face..?");

                alert.setPositiveButton("Adjust", this::onAdjustChosen);

                alert.setNegativeButton("Cancel", this::onCropChosen);
                alert.create().show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the suit list; otherwise an exit confirmation appears.
        if (suitRecycler.getVisibility() == View.VISIBLE) suitRecycler.setVisibility(View.GONE);
        else {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setTitle("Exit");
            alertDialog.setMessage("Do you really want to exit?").setCancelable(false)
                    .setPositiveButton("Yes", this::onExitYes)
                    .setNegativeButton("No", FaceTrackerActivity::onCancelDialog);
            alertDialog.create().show();
        }
    }

    private void onExitYes(DialogInterface dialog, int id) {
        finish();
    }

    private static void onCancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Lists the suit drawables passed in; tapping an item loads that suit as the sticker.
     */
    public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.SuitViewHolder> {

        int[] suitIds;

        private SuitAdapter(int[] suitIds) {
            this.suitIds = suitIds;
        }

        @Override
        public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        SuitViewHolder inflateItemView(ViewGroup parent, int viewType) {
            return new SuitViewHolder(getLayoutInflater().inflate(R.layout.image_grid, parent, false));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final SuitViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        @SuppressLint("ClickableViewAccessibility")
        private void bindItem(final SuitViewHolder holder, int position) {
            try {
                // The index comes from holder.getAdapterPosition rather than the position
                // argument; errors while binding are caught and printed.
                Picasso.get().load(suitIds[holder.getAdapterPosition()]).into(holder.imageView);

                // The click handler is set on every bind, replacing the previous one for this
                // recycled view.
                holder.imageView.setOnClickListener(view -> applySuit(holder, view));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        private void applySuit(SuitViewHolder holder, View view) {

            // Loads the full drawable for the tapped row into a Target held in suitTarget.
            Picasso.get().load(suitIds[holder.getAdapterPosition()]).into(suitTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    suitSelected = true;
                    // The loaded bitmap is copied into a mutable one before it is stored and
                    // shown.
                    suitBitmap = copyBitmap(bitmap);

                    ImageView imageView = new ImageView(FaceTrackerActivity.this);
                    imageView.setImageBitmap(suitBitmap);
                    imageView.setOnTouchListener(new StickerTouchListener());
                    // Removing old views first keeps exactly one suit in the layout.
                    stickerLayout.removeAllViews();
                    stickerLayout.addView(imageView);
                    stickerLayout.setDrawingCacheEnabled(false);
                    suitRecycler.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // 18 or 16, depending on which array was passed to the constructor.
            return suitIds.length;
        }

        class SuitViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            private SuitViewHolder(View suitView) {
                super(suitView);
                // Each item shows its thumbnail in the view with id image_grid.
                this.imageView = suitView.findViewById(R.id.image_grid);

            }
        }
    }


}
