// Stand-in for the Google Mobile Ads SDK's MediaContent (no ad service here): media of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
