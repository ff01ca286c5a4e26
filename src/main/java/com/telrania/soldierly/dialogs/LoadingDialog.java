/*
 * Each onStart posts a delayed dismiss, and each onStop removes it. A dialog hidden before the two
 * seconds therefore gets no late dismiss, and a dialog shown again gets a fresh two seconds.
 */
package com.telrania.soldierly.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.telrania.soldierly.R;

/**
 * A short loading message that dismisses itself after about two seconds. Callers that move on
 * afterwards do so in its dismiss listener.
 */
public class LoadingDialog extends Dialog {

    private static final long SHOW_MILLIS = 2000;

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.progress_message)).setText(R.string.loading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(this::dismissIfShowing, SHOW_MILLIS);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * The delayed run dismisses only when the dialog is still showing.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
