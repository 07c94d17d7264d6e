// Stand-in for the Appnext SDK's BannerAdRequest (no ad service here): an empty request.
package com.appnext.banners;

public class BannerAdRequest {
    public BannerAdRequest() {}
}
