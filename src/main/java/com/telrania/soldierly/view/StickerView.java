/*
 * Keeps one bitmap and a matrix from bitmap pixels to view coordinates. placeBitmap gives the
 * matrix its first value once both the bitmap and the view have a size, and touches then change it
 * with post-operations in view coordinates. Drawing, the frame corners and both hit tests all go
 * through that matrix, so they stay in step with every drag, zoom and rotation. Touches are
 * reported through onDeleteControlTouched and onStickerTouched, which subclasses override to
 * notify their own listeners. setImageBitmap starts the placement over, while replaceBitmap keeps
 * it.
 */
package com.telrania.soldierly.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telrania.soldierly.R;

/**
 * An image sticker that fills its parent and draws one bitmap, which one finger drags and two
 * fingers zoom and rotate. In edit mode a frame and a delete control at its top-left corner are
 * drawn; a touch outside the bitmap passes to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final float CONTROL_RADIUS_DP = 14;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final float controlRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * True once the matrix has its first fit. Until then replaceBitmap acts as setImageBitmap, and
     * placeBitmap still waits for the sizes.
     */
    private boolean placed;
    private OperationListener operationListener;
    /**
     * The last single-finger point, and the two-finger distance and angle at the previous move.
     * Each move applies only the change since then.
     */
    private float lastX, lastY, startDistance, startAngle;
    private boolean dragging;

    public StickerView(Context context) {
        super(context);
        controlRadius = CONTROL_RADIUS_DP * getResources().getDisplayMetrics().density;
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.icon_delete);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeBitmap();
        invalidate();
    }

    /**
     * Swaps the bitmap and keeps where the sticker is: the new bitmap gets the old one's centre,
     * scale and rotation. Before the sticker is placed this is setImageBitmap.
     */
    protected void replaceBitmap(Bitmap newBitmap) {
        if (!placed || bitmap == null || newBitmap == null) {
            setImageBitmap(newBitmap);
            return;
        }
        // Shifts the new bitmap so its centre lands on the old centre. For an old 200x100 bitmap
        // and a new 100x100 one the shift is (50, 0), so the new centre (50, 50) maps to where the
        // old centre (100, 50) did.
        matrix.preTranslate((bitmap.getWidth() - newBitmap.getWidth()) / 2f,
                (bitmap.getHeight() - newBitmap.getHeight()) / 2f);
        bitmap = newBitmap;
        invalidate();
    }

    protected Bitmap getBitmap() {
        return bitmap;
    }

    protected Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /** A touch on the delete control. */
    protected void onDeleteControlTouched() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    /** A touch on the bitmap: it is brought to the top, and into edit mode if it was not. */
    protected void onStickerTouched() {
        if (operationListener != null) {
            if (!inEdit) {
                operationListener.onEdit(this);
            }
            operationListener.onTop(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /** Centres the bitmap, scaled down to fit the view, once both have a size. */
    private void placeBitmap() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Capped at 1, so a small bitmap is never enlarged. A 2000x1000 bitmap in a 1000x1000 view
        // gets a scale of 0.5 and sits 250 px from the top.
        float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(),
                getHeight() / (float) bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The four corners of the bitmap on the view: left-top, right-top, right-bottom, left-bottom. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // Mapped through the full matrix, so after a rotation these are the rotated corners, not a
        // bounding box.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next, with the modulo 8 wrapping the last corner back
                // to the first, to close the four-sided frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            if (deleteIcon != null) {
                // The delete icon is centred on the left-top corner, in a square twice the control
                // radius wide.
                deleteIcon.setBounds((int) (c[0] - controlRadius), (int) (c[1] - controlRadius),
                        (int) (c[0] + controlRadius), (int) (c[1] + controlRadius));
                deleteIcon.draw(canvas);
            }
        }
    }

    private boolean onDeleteControl(float x, float y) {
        float[] c = corners();
        // The control is a circle of the control radius around the mapped left-top corner, so it
        // follows the rotation.
        return Math.hypot(x - c[0], y - c[1]) <= controlRadius;
    }

    private boolean onBitmap(float x, float y) {
        // Inverting the matrix maps the touch into bitmap pixels, so the test matches a rotated or
        // scaled bitmap exactly.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle, in degrees, of the line from the first pointer to the second; its change
        // between moves is the rotation.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is tested first, and only in edit mode, when it is drawn.
                // Where the control overlaps the bitmap, the control wins.
                if (inEdit && onDeleteControl(event.getX(), event.getY())) {
                    onDeleteControlTouched();
                    return true;
                }
                if (!onBitmap(event.getX(), event.getY())) {
                    // Declining ACTION_DOWN means this view gets no more of the gesture, so the
                    // touch goes to the views below, such as another sticker.
                    return false;
                }
                onStickerTouched();
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch reference values and stops the one-finger
                // drag; a third finger leaves everything as it is.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    dragging = false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scale and rotation are the ratio and the difference against the previous move,
                // both taken about the fingers' midpoint. A spread from 100 to 120 px scales by
                // 1.2, and 120 becomes the new reference.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                    startDistance = distance(event);
                    startAngle = angle(event);
                } else if (dragging) {
                    // Moves by the finger's change since the last event, in view coordinates.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
