// Stand-in for the Appnext SDK's OnVideoEnded callback (no ad service here).
package com.appnext.core.callbacks;

public interface OnVideoEnded {
    void videoEnded();
}
