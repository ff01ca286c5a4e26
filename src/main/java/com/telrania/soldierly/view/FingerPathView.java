/*
 * Fits a bitmap inside the view, centred and scaled by the smaller of the two size ratios, and
 * maps each touch back through the inverse of that fit, so the finger's path is recorded in bitmap
 * pixels. In outline mode the path is drawn in yellow over the bitmap. In erase mode each move
 * also clears a round-capped line on a mutable copy of the bitmap, and the path is kept but not
 * drawn. setBitmap and onSizeChanged both refit, since either may come first, and the fit waits
 * until both sizes are known.
 */
package com.telrania.soldierly.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view and follows a finger over it, in the bitmap's own
 * coordinates: either drawing an outline (the free crop) or erasing the bitmap where it moves
 * (the eraser).
 */
public class FingerPathView extends View {

    /**
     * fit maps bitmap pixels to the view; inverse takes touch points back into bitmap pixels.
     */
    private final Matrix fit = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Path path = new Path();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas eraseCanvas;
    private float lastX, lastY;

    public FingerPathView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3 * density);
        outlinePaint.setColor(Color.YELLOW);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(24 * density);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Shows the bitmap; when erasing, the finger erases a copy of it. */
    public void setBitmap(Bitmap source, boolean erasing) {
        // The copy is mutable so that a Canvas can draw on it, and erasing leaves the caller's
        // bitmap as it was.
        bitmap = erasing ? source.copy(Bitmap.Config.ARGB_8888, true) : source;
        eraseCanvas = erasing ? new Canvas(bitmap) : null;
        path.reset();
        fitBitmap();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The outline drawn so far, in the bitmap's coordinates. */
    public Path getPath() {
        // A copy, so the caller can change it without changing what the view draws.
        return new Path(path);
    }

    public void clearPath() {
        path.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    private void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // With a 1080x1920 view and a 2160x1440 bitmap this gives min(0.5, 1.33) = 0.5, and the
        // next line centres the resulting 1080x720 image 600 px from the top.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        fit.setScale(scale, scale);
        fit.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        fit.invert(inverse);
        // Divided by the fit scale so that the erase line stays 24 dp wide on screen: at density 3
        // and scale 0.5 it is 144 bitmap pixels, which show as 72 screen pixels.
        erasePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, fit, null);
        if (eraseCanvas == null) {
            canvas.save();
            canvas.concat(fit);
            canvas.drawPath(path, outlinePaint);
            canvas.restore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap the gesture is declined and goes to the views below.
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts a new contour, and earlier contours stay in the path until
                // clearPath or setBitmap.
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point[0], point[1]);
                if (eraseCanvas != null) {
                    // Erases a straight line, in bitmap pixels, from the previous point to this
                    // one.
                    eraseCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Joins the contour back to its start, so the outline is a closed shape.
                path.close();
                break;
            default:
                return true;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }
}
