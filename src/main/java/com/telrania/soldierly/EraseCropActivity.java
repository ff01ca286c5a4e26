package com.telrania.soldierly;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.soldierly.view.FingerPathView;

/** The editor's eraser: a finger erases the sticker's bitmap; Done hands it back. */
public class EraseCropActivity extends AppCompatActivity {

    private static Bitmap sourceBitmap;
    /** The erased bitmap, set when Done returns RESULT_OK. */
    public static Bitmap resultBitmap;

    FingerPathView eraseView;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erasecrop);
        eraseView = new FingerPathView(this);
        eraseView.setBitmap(sourceBitmap, true);
        ((FrameLayout) findViewById(R.id.fl_erase)).addView(eraseView);
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            resultBitmap = eraseView.getBitmap();
            setResult(RESULT_OK);
            finish();
        });
    }
}
