/*
 * Fetch error carrying a retryAfter value. The one-argument constructor supplies the fixed message
 * "Fetch was throttled."
 */
package app.error;

public class ThrottledFetchException extends BaseFetchException {
    private final long retryAfter;

    public ThrottledFetchException(long retryAfter) {
        this("Fetch was throttled.", retryAfter);
    }

    public ThrottledFetchException(String str, long retryAfter) {
        super(str);
        this.retryAfter = retryAfter;
    }
}
