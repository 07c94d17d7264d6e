package io

import java.io.Closeable

// Closes this; a failure while closing is added to [cause] as suppressed when [cause] is set.
internal fun Closeable?.closeFinally(cause: Throwable?) {
  when {
    this == null -> {}
    // With no earlier failure, a close exception propagates.
    cause == null -> close()
    else ->
      try {
        close()
      } catch (closeException: Throwable) {
        // The earlier failure stays primary and carries the close failure with it.
        cause.addSuppressed(closeException)
      }
  }
}
