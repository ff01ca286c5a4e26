package com.telrania.soldierly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.soldierly.view.FingerPathView;

/**
 * The user outlines with a finger the part of the photo to keep; Crop cuts the photo to the
 * outline (transparent outside it) and hands it to the preview.
 */
public class FreeCropActivity extends AppCompatActivity {

    /** Set by the screen that opens this one. */
    public static Bitmap sharedBitmap;

    FingerPathView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freecrop);
        cropView = new FingerPathView(this);
        cropView.setBitmap(sharedBitmap, false);
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView);
        findViewById(R.id.btn_reset).setOnClickListener(v -> cropView.clearPath());
        findViewById(R.id.btn_crop).setOnClickListener(v -> {
            Preview_Activity.setSourceBitmap(crop(sharedBitmap, cropView.getPath()));
            startActivity(new Intent(this, Preview_Activity.class));
        });
    }

    /** The source inside the outline, trimmed to the outline's bounds; all of it with no outline or one without area. */
    static Bitmap crop(Bitmap source, Path outline) {
        RectF outlineBounds = new RectF();
        outline.computeBounds(outlineBounds, true);
        Rect bounds = new Rect();
        outlineBounds.roundOut(bounds);
        if (outline.isEmpty() || !bounds.intersect(0, 0, source.getWidth(), source.getHeight()) || bounds.isEmpty()) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(outline, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
