package com.telrania.soldierly.utils;

/** The editor screen, told when its photo layer is touched. */
public interface EditorListener {

    /** Shows the photo layer's alpha slider. */
    void showSliderPanel();
}
