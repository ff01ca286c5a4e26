/*
 * Records the Men / Women choice in static fields that later screens read, and opens the
 * face-tracking camera. It also sends a gallery pick to one of three screens, chosen by the
 * request code it was started with. The pick comes back in onActivityResult, where decodeScaled
 * decodes it at a sample size and scale that keep it within the screen. The bitmap is then handed
 * over through a static setter or field before its screen starts. When decoding fails, a toast is
 * shown and no screen starts.
 */
package com.telrania.soldierly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.soldierly.utils.ScreenSize;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: the Men / Women choice that the other screens read, the camera, and the buttons
 * that pick a photo from the gallery for the editor, the filters or the frames.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These request codes tell onActivityResult which screen gets the picked photo, so each must
     * differ from the others.
     */
    private static final int PICK_FOR_EDITOR = 1;
    private static final int PICK_FOR_FILTERS = 2;
    private static final int PICK_FOR_FRAMES = 3;

    /** 0 men, 1 women. */
    public static int selectedMode = 0;
    /** True in women mode: the camera offers the women's suits. */
    public static boolean woPoliceSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup mode = findViewById(R.id.rg_mode);
        mode.setOnCheckedChangeListener((group, checkedId) -> {
            selectedMode = checkedId == R.id.rb_women ? 1 : 0;
            woPoliceSelected = selectedMode == 1;
        });
        // Each creation starts on men, and the listener then sets both static fields to match the
        // checked button.
        mode.check(R.id.rb_men);
        findViewById(R.id.btn_gallery).setOnClickListener(v -> pickImage(PICK_FOR_EDITOR));
        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            // The camera flow dresses the photo itself, so the editor hides its suits.
            Preview_Activity.hideSuits = true;
            startActivity(new Intent(this, FaceTrackerActivity.class));
        });
        findViewById(R.id.btn_filters).setOnClickListener(v -> pickImage(PICK_FOR_FILTERS));
        findViewById(R.id.btn_frames).setOnClickListener(v -> pickImage(PICK_FOR_FRAMES));
    }

    private void pickImage(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick, or one without a URI, ends here with no message.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = decodeScaled(data.getData());
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            Toast.makeText(this, "Unknow Error Please select image again", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (requestCode) {
            case PICK_FOR_EDITOR:
                FreeCropActivity.sharedBitmap = bitmap;
                // Clears the flag the camera button sets, so the editor shows its suits for a
                // gallery photo.
                Preview_Activity.hideSuits = false;
                startActivity(new Intent(this, FreeCropActivity.class));
                break;
            case PICK_FOR_FILTERS:
                FiltersActivity.setSourceBitmap(bitmap);
                startActivity(new Intent(this, FiltersActivity.class));
                break;
            case PICK_FOR_FRAMES:
                FrameseffectActivity.setBitmap(bitmap);
                startActivity(new Intent(this, FrameseffectActivity.class));
                break;
            default:
                break;
        }
    }

    /** The picked image, decoded and scaled down to at most the screen's size. */
    private Bitmap decodeScaled(Uri uri) throws IOException {
        ScreenSize screen = new ScreenSize(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's dimensions. The stream is then opened a second
        // time for the real decode, because the first pass has consumed it.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Halves while the image stays at least the screen's size, so large photos are not
        // decoded whole.
        options.inSampleSize = 1;
        // Example: an 8000×6000 photo on a 1080×1920 screen. Halved once it is 4000×3000, which is
        // still at least the screen's size, so the sample size becomes 2. Halved again it would be
        // 2000×1500, and 1500 is below 1920, so the loop stops.
        while (options.outWidth / (options.inSampleSize * 2) >= screen.getWidth()
                && options.outHeight / (options.inSampleSize * 2) >= screen.getHeight()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        // The scale fits both sides inside the screen and keeps the aspect ratio. It is capped at
        // 1, so a small image is never enlarged. Continuing the example: min(1080/4000, 1920/3000)
        // = 0.27, giving 1080×810.
        float scale = Math.min(1f, Math.min(screen.getWidth() / (float) bitmap.getWidth(),
                screen.getHeight() / (float) bitmap.getHeight()));
        return scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true) : bitmap;
    }
}
