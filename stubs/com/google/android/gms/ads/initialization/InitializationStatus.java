// Stand-in for Google Mobile Ads' InitializationStatus (not served by any registry); the callers
// only receive it, so it carries nothing.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
