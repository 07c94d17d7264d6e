// Stand-in for the Appnext SDK's AppnextError (no ad service here): the error a failed load reports.
package com.appnext.core;

public class AppnextError {
    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AppnextError(" + message + ")";
    }
}
