package dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base class of the Handler-backed coroutine dispatchers.
 */
sealed class MainDispatcher : MainCoroutineDispatcher(), Delay
