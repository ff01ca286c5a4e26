package com.telrania.soldierly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * The editor's image sticker: a StickerView, starting in edit mode, that also carries a key (its
 * category), an opacity and a paint colour that tints its opaque pixels.
 */
public class StickerViewNew extends StickerView {

    public interface StickerOperationListener {
        void onDeleteClick(StickerViewNew stickerView);

        /** A touch on the sticker's bitmap. */
        void onSelected(StickerViewNew stickerView);

        void onTop(StickerViewNew stickerView);
    }

    private StickerOperationListener operationListener;
    private String keyValue = "";
    private int paintPosition;

    public StickerViewNew(Context context) {
        super(context);
        setInEdit(true);
    }

    /** Sets the bitmap; a sticker already placed keeps its centre, scale and rotation. */
    public void setBitmap(Bitmap bitmap) {
        replaceBitmap(bitmap);
    }

    /** The bitmap as the sticker holds it, without opacity or paint. */
    public Bitmap getImageBitmap() {
        return getBitmap();
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    /** The key given by setKeyValue, or "" before one is set. */
    public String getKeyValue() {
        return keyValue;
    }

    /** Sets the opacity, from 0 (transparent) to 255 (opaque). */
    public void setOpacity(int opacity) {
        getBitmapPaint().setAlpha(opacity);
        invalidate();
    }

    public int getOpacity() {
        return getBitmapPaint().getAlpha();
    }

    /** Tints the sticker's opaque pixels with colour; position is kept for getPaintPosition. */
    public void setPaintColor(int colour, int position) {
        getBitmapPaint().setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP));
        paintPosition = position;
        invalidate();
    }

    /** The position given with the paint colour, or 0 when the sticker is not painted. */
    public int getPaintPosition() {
        return paintPosition;
    }

    /** Removes the paint colour. */
    public void clearPaint() {
        getBitmapPaint().setColorFilter(null);
        paintPosition = 0;
        invalidate();
    }

    /** Recycles the sticker's bitmap; the sticker then draws nothing. */
    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setImageBitmap(null);
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    @Override
    protected void onDeleteControlTouched() {
        if (operationListener != null) {
            operationListener.onDeleteClick(this);
        }
    }

    @Override
    protected void onStickerTouched() {
        if (operationListener != null) {
            operationListener.onSelected(this);
            operationListener.onTop(this);
        }
    }
}
