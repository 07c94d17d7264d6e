/*
 * Listener called on dismissal; being a fun interface, a lambda can stand for it.
 */
package ui

fun interface RateListener {
    fun onDismiss()
}
