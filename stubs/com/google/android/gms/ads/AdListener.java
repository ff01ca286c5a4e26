/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not served
 * at any version that has these classes. Nothing is fetched or shown: every load ends in no fill.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Told how an ad load ended; here a load always fails with AdRequest.ERROR_CODE_NO_FILL. */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /** Ends a load as every load ends here: no fill, told on the main thread. */
    static void noFill(AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
