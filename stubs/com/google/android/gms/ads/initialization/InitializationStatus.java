// Stand-in for the Google Mobile Ads SDK's InitializationStatus (no ad service here): an empty status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
