// Stand-in for the Appnext SDK's OnAdClosed callback (no ad service here).
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
