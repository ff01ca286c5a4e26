package com.telrania.soldierly.view;

import android.content.Context;
import android.util.AttributeSet;

/** The round thumbnails of the effect, blush and paint lists. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
