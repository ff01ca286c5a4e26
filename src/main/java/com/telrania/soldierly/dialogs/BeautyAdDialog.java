package com.telrania.soldierly.dialogs;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds an interstitial ad. Callers request it with loadAd() and show the dialog only when it is
 * loaded; shown, the dialog shows the ad and dismisses itself when the ad closes, so the
 * caller's dismiss listener goes on.
 */
public class BeautyAdDialog extends InterstitialAdDialog {

    public final InterstitialAd interstitialAd;

    public BeautyAdDialog(Context context) {
        super(context);
        interstitialAd = getInterstitial();
    }

    public void loadAd() {
        requestAd();
    }
}
