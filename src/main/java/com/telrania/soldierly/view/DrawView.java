package com.telrania.soldierly.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Paints where a finger moves, with its pattern bitmap (repeated) as the brush. Finished strokes
 * are kept in an offscreen bitmap the view's size; the stroke in progress is drawn over it, so a
 * translucent pattern does not darken where the segments of one stroke overlap.
 */
public class DrawView extends View {

    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path stroke = new Path();
    private Bitmap painted;
    private Canvas paintedCanvas;
    private float lastX, lastY;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
    }

    /** The brush paints this bitmap, tiled over the view; null paints nothing. */
    public void setPatern(Bitmap pattern) {
        brush.setShader(pattern == null ? null
                : new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** The brush's alpha, 0 to 255, for the strokes painted from now on (not the view's alpha). */
    public void setAlpha(int alpha) {
        brush.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    /** Removes everything painted. */
    public void clear() {
        stroke.reset();
        if (painted != null) {
            painted.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap old = painted;
        if (w <= 0 || h <= 0) {
            painted = null;
            paintedCanvas = null;
            return;
        }
        painted = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paintedCanvas = new Canvas(painted);
        if (old != null) {
            paintedCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (painted != null) {
            canvas.drawBitmap(painted, 0, 0, null);
        }
        if (brush.getShader() != null) {
            canvas.drawPath(stroke, brush);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a move still leaves a dot: the round cap of a zero-length line.
                stroke.lineTo(x, y);
                if (paintedCanvas != null && brush.getShader() != null) {
                    paintedCanvas.drawPath(stroke, brush);
                }
                stroke.reset();
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
