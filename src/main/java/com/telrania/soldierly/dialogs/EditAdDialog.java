package com.telrania.soldierly.dialogs;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad shown when the editor's image is saved, requested as soon as the
 * dialog is made. Callers show the dialog only when the ad is loaded; shown, the dialog shows the
 * ad and dismisses itself when the ad closes, so the caller's dismiss listener goes on.
 */
public class EditAdDialog extends InterstitialAdDialog {

    public final InterstitialAd ad;

    public EditAdDialog(Context context) {
        super(context);
        ad = getInterstitial();
        requestAd();
    }
}
