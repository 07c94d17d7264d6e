package app.query

/**
 * Gets thrown if the `Content-type` header has unexpected format
 */
public class BadContentTypeException(value: String) :
    Exception("Bad Content-Type format: $value")
