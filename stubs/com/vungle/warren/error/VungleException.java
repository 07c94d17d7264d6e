// Stand-in for the Vungle 6 SDK's VungleException (no ad service here): the error a failed init, load or play reports.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * Takes a message here; the real class is built from an error code.
     */
    public VungleException(String message) {
        super(message);
    }
}
