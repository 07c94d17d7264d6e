// Stand-in for the Appnext SDK's OnAdError callback (no ad service here).
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
