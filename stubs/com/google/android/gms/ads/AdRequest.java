// Stand-in for Google Mobile Ads' AdRequest and its Builder (not served by any registry).
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
