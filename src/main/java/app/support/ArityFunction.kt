package app.support

/**
 * Variant of [Function] which could be inspected to find out its arity.
 */
interface ArityFunction<R> : Function<R> {
    /**
     * Tells the arity of this function, i.e. the number of formal parameters of the corresponding lambda expression.
     */
    val arity: Int
}
