package com.telrania.soldierly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the cut-out photo; Next opens the editor with it. */
public class Preview_Activity extends AppCompatActivity {

    /** True for a photo already dressed by the camera flow: the editor then hides its suits. */
    public static boolean hideSuits;

    private static Bitmap sourceBitmap;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(sourceBitmap);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            EditImageActivity.setSourceBitmap(sourceBitmap);
            startActivity(new Intent(this, EditImageActivity.class));
        });
    }
}
