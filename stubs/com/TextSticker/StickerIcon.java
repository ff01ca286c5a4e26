/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A control drawn at one corner of the current sticker; a gesture starting on it goes to its
 * {@link StickerIconEvent}.
 */
public class StickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    /** Radius of the icon in px. */
    public static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    /**
     * @param drawable the icon's image
     * @param gravity  the corner it sits on: 0 left-top, 1 right-top, 2 left-bottom,
     *                 3 right-bottom
     */
    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Current centre x on the view. */
    public float getX() {
        return x;
    }

    /** Current centre y on the view. */
    public float getY() {
        return y;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Whether the view point (x, y) is within the icon's radius. */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }

    /** Draws the icon centred at its current position. */
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS),
                    (int) (x + RADIUS), (int) (y + RADIUS));
            drawable.draw(canvas);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(x, y, RADIUS, paint);
        }
    }
}
