/*
 * Parent of the fetch errors. It forwards a message and an optional cause to AppException.
 */
package app.error;

import app.core.AppException;

public class BaseFetchException extends AppException {
    public BaseFetchException(String str) {
        super(str);
    }

    public BaseFetchException(String str, Throwable th) {
        super(str, th);
    }
}
