/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not served
 * at any version that has these classes. Nothing is fetched or shown: every load ends in no fill.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/** A request for an ad; with no ad service here its settings go nowhere. */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
