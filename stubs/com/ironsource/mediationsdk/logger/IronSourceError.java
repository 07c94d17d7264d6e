// Stand-in for the IronSource SDK's IronSourceError (no ad service here): a code and a message.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "IronSourceError(" + code + ", " + message + ")";
    }
}
