package com.telrania.soldierly.utils;

import android.view.MotionEvent;
import android.view.View;

/** The editor's photo layer: moved, zoomed and rotated, and a touch shows its alpha slider. */
public class PhotoLayerTouchListener extends StickerTouchListener {

    private final EditorListener editorListener;

    public PhotoLayerTouchListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            editorListener.showSliderPanel();
        }
        return super.onTouch(view, event);
    }
}
