package com.telrania.soldierly.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telrania.soldierly.R;

/**
 * Holds an interstitial ad. Callers request it with loadAd() and show the dialog only when it is
 * loaded; shown, the dialog shows the ad and dismisses itself when the ad closes, so the
 * caller's dismiss listener goes on.
 */
public class BeautyAdDialog extends Dialog {

    public final InterstitialAd interstitialAd;

    public BeautyAdDialog(Context context) {
        super(context);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                dismiss();
            }
        });
    }

    public void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        interstitialAd.show();
    }
}
