package dispatch

import kotlinx.coroutines.g2_2
import kotlinx.coroutines.v0_2

/**
 * Base class of the Handler-backed coroutine dispatchers.
 */
sealed class MainDispatcher : g2_2(), v0_2
