/*
 * Fetch error that adds no state beyond BaseFetchException's message and cause.
 */
package app.error;

public class FetchException extends BaseFetchException {
    public FetchException(String str) {
        super(str);
    }

    public FetchException(String str, Throwable th) {
        super(str, th);
    }
}
