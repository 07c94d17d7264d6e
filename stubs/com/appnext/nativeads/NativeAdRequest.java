// Stand-in for the Appnext SDK's NativeAdRequest (no ad service here): an empty request.
package com.appnext.nativeads;

public class NativeAdRequest {
    public NativeAdRequest() {}
}
