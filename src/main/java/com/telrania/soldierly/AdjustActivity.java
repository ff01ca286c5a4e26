/*
 * Shows two bitmaps, passed in through static fields, stacked inside one frame. The user picks
 * which of the two reacts to touch. On done, it captures the frame as drawn into
 * FreeCropActivity.sharedBitmap and then starts that screen. Callers must set backgroundBitmap and
 * foregroundBitmap before this activity starts, because onCreate reads them only once. Pressing
 * back asks for confirmation before the activity finishes.
 */
package com.telrania.soldierly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrania.soldierly.utils.StickerTouchListener;

public class AdjustActivity extends Activity {

    /**
     * Static so the launching screen can set both bitmaps before starting this activity. They are
     * read only in onCreate, so later assignments never reach an instance that is already running.
     */
    public static Bitmap backgroundBitmap;
    public static Bitmap foregroundBitmap;
    private ImageView foregroundImage;
    private ImageView backgroundImage;
    private int activeColor;
    private int inactiveColor;
    private TextView policeText, faceText;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);


        activeColor = getResources().getColor(R.color.blue);
        inactiveColor = getResources().getColor(R.color.black);

        backgroundImage = findViewById(R.id.image_background);
        backgroundImage.setImageBitmap(backgroundBitmap);
        // The face tab is selected at start by updateTabColors(1) below, so the background image
        // gets the touch listener first to match.
        backgroundImage.setOnTouchListener(new StickerTouchListener());

        foregroundImage = findViewById(R.id.image_foreground);
        foregroundImage.setImageBitmap(foregroundBitmap);

        faceText = findViewById(R.id.text_face);
        policeText = findViewById(R.id.text_police);
        updateTabColors(1);


        faceText.setOnClickListener(this::onFaceClick);

        policeText.setOnClickListener(this::onPoliceClick);

        final FrameLayout layout = findViewById(R.id.fl_adjust);
        // The done handler captures the whole frame layout, so the result holds both image views
        // in their current state.
        findViewById(R.id.image_done).setOnClickListener(v -> openFreeCrop(layout, v));

    }

    // 1 = face tab, 2 = police tab; any other value leaves both inactive
    private void updateTabColors(int selectedTabIndex) {
        faceText.setTextColor(inactiveColor);
        policeText.setTextColor(inactiveColor);

        switch (selectedTabIndex) {
            case 1:
                faceText.setTextColor(activeColor);
                break;
            case 2:
                policeText.setTextColor(activeColor);
                break;
        }

    }


    private void openFreeCrop(FrameLayout frameLayout, View v) {

        // With the drawing cache on, getDrawingCache returns a bitmap of the frame. That bitmap is
        // passed to createBitmap and stored before the cache is turned off again.
        frameLayout.setDrawingCacheEnabled(true);
        FreeCropActivity.sharedBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
        frameLayout.setDrawingCacheEnabled(false);

        startActivity(new Intent(this, FreeCropActivity.class));
        // finish removes this screen, so going back from FreeCropActivity does not return here.
        finish();
    }

    private void onFaceClick(View view) {
        updateTabColors(1);
        // The other image's listener is cleared first, so at most one image has a touch listener
        // at any time. Each switch builds a new StickerTouchListener, so no listener object is
        // reused between taps.
        foregroundImage.setOnTouchListener(null);
        backgroundImage.setOnTouchListener(new StickerTouchListener());
    }

    private void onPoliceClick(View view) {
        updateTabColors(2);
        backgroundImage.setOnTouchListener(null);
        foregroundImage.setOnTouchListener(new StickerTouchListener());
    }

    @Override
    public void onBackPressed() {

        // Because setCancelable(false) is set, only the two buttons close the dialog. No only
        // dismisses it. Yes dismisses it and finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Exit");
        builder.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Yes", (dialog, id) -> onExitConfirmed(dialog, id)).
                setNegativeButton("No", (dialog, id) -> dismissDialog(dialog, id));
        builder.create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void onExitConfirmed(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

}
