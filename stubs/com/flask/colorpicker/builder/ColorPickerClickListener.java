/*
 * Small stand-in for the colour-picker library (com.flask.colorpicker) that the app uses, which is
 * not served by any registry. Only the members the app calls exist.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Called when the positive button of a colour-picker dialog is pressed. */
public interface ColorPickerClickListener {

    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
