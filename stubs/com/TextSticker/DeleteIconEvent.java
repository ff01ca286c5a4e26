/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

import android.view.MotionEvent;

/**
 * Icon event that removes the current sticker when the finger is lifted.
 */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker current = stickerView.getCurrentSticker();
        if (current != null) {
            stickerView.remove(current);
        }
    }
}
