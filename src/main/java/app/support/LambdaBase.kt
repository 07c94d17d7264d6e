/*
 * Serializable lambda base that records its arity and renders itself through Reflection.
 */
package app.support

import java.io.Serializable

abstract class LambdaBase<R>(override val arity: Int) : ArityFunction<R>, Serializable {

    override fun toString(): String = Reflection.renderLambdaToString(this)
}
