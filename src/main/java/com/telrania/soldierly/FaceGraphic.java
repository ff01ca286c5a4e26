/*
 * Draws a green, 5-pixel stroked rectangle around the latest face handed in by the tracker.
 * Positions are mapped from camera-frame coordinates into the overlay's through the base class's
 * translate and scale helpers. updateFace stores the face and requests a redraw, and draw reads it
 * back.
 */
package com.telrania.soldierly;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.telrania.soldierly.view.GraphicOverlay;

/** A box around a tracked face, drawn over the camera preview. */
public class FaceGraphic extends GraphicOverlay.Graphic {

    private final Paint boxPaint = new Paint();
    /**
     * Volatile so that a face stored by updateFace is seen by draw. draw copies it into a local so
     * one frame uses one face throughout.
     */
    private volatile Face face;
    private int faceId;

    public FaceGraphic(GraphicOverlay overlay) {
        super(overlay);
        boxPaint.setColor(Color.GREEN);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(5f);
    }

    public void setId(int id) {
        faceId = id;
    }

    /** Takes the face's latest position and size and redraws. */
    public void updateFace(Face face) {
        this.face = face;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Face current = face;
        if (current == null) {
            return;
        }
        PointF position = current.getPosition();
        // Example: a face at (100, 50) of size 80×60 has its frame center at (140, 80). The box
        // then extends half the scaled width and height each way from the translated center.
        float x = translateX(position.x + current.getWidth() / 2);
        float y = translateY(position.y + current.getHeight() / 2);
        float halfWidth = scaleX(current.getWidth() / 2);
        float halfHeight = scaleY(current.getHeight() / 2);
        canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, boxPaint);
    }
}
