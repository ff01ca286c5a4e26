package com.telrania.soldierly.utils;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Reads the orientation that a camera wrote into a JPEG's EXIF data. */
public class ExifOrientationReader {

    /** The JPEG's ExifInterface.ORIENTATION_* value, ORIENTATION_NORMAL when it has none. */
    public static int getOrientation(byte[] jpeg) {
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
