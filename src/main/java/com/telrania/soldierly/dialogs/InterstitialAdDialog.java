package com.telrania.soldierly.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telrania.soldierly.R;

/**
 * A dialog that holds an interstitial ad. Shown, it shows the ad and dismisses itself when the
 * ad closes, so the caller's dismiss listener goes on.
 */
public abstract class InterstitialAdDialog extends Dialog {

    private final InterstitialAd interstitial;

    protected InterstitialAdDialog(Context context) {
        super(context);
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                dismiss();
            }
        });
    }

    /** The ad this dialog shows. */
    protected final InterstitialAd getInterstitial() {
        return interstitial;
    }

    /** Requests a new ad. */
    protected final void requestAd() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        interstitial.show();
    }
}
