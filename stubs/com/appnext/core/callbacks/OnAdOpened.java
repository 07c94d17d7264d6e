// Stand-in for the Appnext SDK's OnAdOpened callback (no ad service here).
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
