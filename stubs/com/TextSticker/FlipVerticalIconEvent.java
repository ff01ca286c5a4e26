/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

/**
 * Icon event that flips the current sticker vertically when the finger is lifted.
 */
public class FlipVerticalIconEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return StickerView.FLIP_VERTICALLY;
    }
}
