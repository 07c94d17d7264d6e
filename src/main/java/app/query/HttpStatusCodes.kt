/*
 * Lists a fixed set of HttpStatusCode constants, in order from informational codes through server
 * error codes, and classifies a status as success by its numeric value alone.
 */
package app.query

fun allStatusCodes(): List<HttpStatusCode> = with(HttpStatusCode) {
    listOf(
        Continue, SwitchingProtocols, Processing, OK, Created, Accepted,
        NonAuthoritativeInformation, NoContent, ResetContent, PartialContent, MultiStatus,
        MultipleChoices, MovedPermanently, Found, SeeOther,
        NotModified, UseProxy, SwitchProxy, TemporaryRedirect, PermanentRedirect, BadRequest,
        Unauthorized, PaymentRequired, Forbidden, NotFound, MethodNotAllowed, NotAcceptable,
        ProxyAuthenticationRequired, RequestTimeout, Conflict, Gone, LengthRequired,
        PreconditionFailed, PayloadTooLarge, URITooLong, UnsupportedMediaType, RangeNotSatisfiable,
        ExpectationFailed, UnprocessableEntity, Locked, FailedDependency, UpgradeRequired,
        TooManyRequests, RequestHeaderFieldTooLarge, InternalServerError,
        NotImplemented, BadGateway, ServiceUnavailable, GatewayTimeout, VersionNotSupported, VariantAlsoNegotiates,
        InsufficientStorage
    )
}

/**
 * True only for values 200 through 299 inclusive, so 204 counts as success while 199 and 300 do
 * not.
 */
val HttpStatusCode.isSuccess: Boolean
    get() = value in 200..299
