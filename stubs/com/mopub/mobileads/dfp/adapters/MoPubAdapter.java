/*
 * Stand-in for the MoPub mediation adapter of Google Mobile Ads, which is not served. It only
 * packs the settings the app passes into a network-extras Bundle.
 */
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

public class MoPubAdapter {

    public static final String PRIVACY_ICON_SIZE_DP = "privacy_icon_size_dp";

    public static class BundleBuilder {

        private int privacyIconSizeDp;

        public BundleBuilder setPrivacyIconSize(int sizeDp) {
            privacyIconSizeDp = sizeDp;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putInt(PRIVACY_ICON_SIZE_DP, privacyIconSizeDp);
            return bundle;
        }
    }
}
