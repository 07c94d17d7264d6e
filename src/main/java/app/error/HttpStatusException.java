/*
 * Fetch error that also carries an HTTP status code. Either constructor sets the code once, and
 * getStatusCode reads it.
 */
package app.error;

public class HttpStatusException extends BaseFetchException {
    private final int statusCode;

    public HttpStatusException(int statusCode, String str) {
        super(str);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public HttpStatusException(int statusCode, String str, Throwable th) {
        super(str, th);
        this.statusCode = statusCode;
    }
}
