/*
 * Wraps an array in the package's internal ArrayIterator, exposed as a plain Iterator.
 */
package app.support

fun <T> iteratorOf(array: Array<out T>): Iterator<T> = ArrayIterator(array)
