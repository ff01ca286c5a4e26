/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

import android.view.MotionEvent;

/**
 * Shared base of the two flip icon events: flips the current sticker when the finger is lifted.
 */
abstract class AbstractFlipEvent implements StickerIconEvent {

    /** {@link StickerView#FLIP_HORIZONTALLY} or {@link StickerView#FLIP_VERTICALLY}. */
    protected abstract int getFlipDirection();

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getFlipDirection());
    }
}
