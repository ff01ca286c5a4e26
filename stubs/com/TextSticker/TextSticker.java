/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker drawing a background drawable with text laid out over it, centred vertically.
 */
public class TextSticker extends Sticker {

    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 200;
    private static final float DEFAULT_TEXT_SIZE_SP = 32f;
    private static final float MIN_TEXT_SIZE_SP = 6f;

    private final DisplayMetrics displayMetrics;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int textAlpha = 255;
    /** The size asked for, in px; {@link #resizeText()} shrinks from here. */
    private float maxTextSizePx;
    private final float minTextSizePx;

    public TextSticker(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        maxTextSizePx = spToPx(DEFAULT_TEXT_SIZE_SP);
        minTextSizePx = spToPx(MIN_TEXT_SIZE_SP);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(maxTextSizePx);
    }

    /** Width of the drawable, or 400 px when there is none or it has no intrinsic size. */
    @Override
    public int getWidth() {
        int width = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return width > 0 ? width : DEFAULT_WIDTH;
    }

    /** Height of the drawable, or 200 px when there is none or it has no intrinsic size. */
    @Override
    public int getHeight() {
        int height = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return height > 0 ? height : DEFAULT_HEIGHT;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        StaticLayout layout = buildLayout();
        canvas.save();
        canvas.translate(0f, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Sets the background drawable, whose intrinsic size becomes the sticker's size. */
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /** Sets the text; null counts as empty. */
    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    /** Sets the text colour, keeping the alpha set by {@link #setTextAlpha(int)}. */
    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        textPaint.setAlpha(textAlpha);
        return this;
    }

    /** Sets the text's alpha, 0 (invisible) to 255 (opaque). */
    public TextSticker setTextAlpha(int alpha) {
        textAlpha = Math.max(0, Math.min(255, alpha));
        textPaint.setAlpha(textAlpha);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    /** Sets the text size in sp; {@link #resizeText()} shrinks from this size. */
    public TextSticker setTextSize(float sizeSp) {
        maxTextSizePx = spToPx(sizeSp);
        textPaint.setTextSize(maxTextSizePx);
        return this;
    }

    /** Sets a shadow of the given radius in px under the text; 0 clears it. */
    public TextSticker setShadow(int radius) {
        if (radius <= 0) {
            textPaint.clearShadowLayer();
        } else {
            textPaint.setShadowLayer(radius, radius / 2f, radius / 2f, Color.DKGRAY);
        }
        return this;
    }

    /** Turns fake bold on or off. */
    public TextSticker setBold(boolean bold) {
        textPaint.setFakeBoldText(bold);
        return this;
    }

    /** Sets the horizontal skew of the text (negative values lean it like italics). */
    public TextSticker setTextSkew(float skew) {
        textPaint.setTextSkewX(skew);
        return this;
    }

    public TextSticker setUnderline(boolean underline) {
        textPaint.setUnderlineText(underline);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment;
        return this;
    }

    /**
     * Fits the text into the sticker's bounds: starting from the size last set (32 sp by
     * default), shrinks the text size until the laid-out text is no taller than the bounds, or
     * the minimum of 6 sp is reached.
     */
    public TextSticker resizeText() {
        float size = maxTextSizePx;
        textPaint.setTextSize(size);
        while (size > minTextSizePx && buildLayout().getHeight() > getHeight()) {
            size = Math.max(minTextSizePx, size - 1f);
            textPaint.setTextSize(size);
        }
        return this;
    }

    /** Height in px of the text as laid out at the current size. */
    public float getTextHeight() {
        return buildLayout().getHeight();
    }

    private StaticLayout buildLayout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, getWidth())
                .setAlignment(alignment)
                .setLineSpacing(0f, 1f)
                .setIncludePad(true)
                .build();
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }
}
