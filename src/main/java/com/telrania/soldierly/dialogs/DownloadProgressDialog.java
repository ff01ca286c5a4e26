package com.telrania.soldierly.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.telrania.soldierly.R;

/** Shows that a category's images are downloading; not cancelable, dismissed when they are saved. */
public class DownloadProgressDialog extends Dialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.progress_message)).setText(R.string.downloading);
    }
}
