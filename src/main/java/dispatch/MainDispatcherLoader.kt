package dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

/**
 * The [MainDispatcher] backed by a Handler on the main looper, or `null` if it could not be created.
 */
@JvmField
val mainDispatcher: MainDispatcher? = runCatching {
    // Any exception while building the handler leaves mainDispatcher null instead of failing
    // initialization of this file.
    HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
}.getOrNull()

/**
 * Creates a [Handler] for the given [Looper].
 *
 * When [async] is true, the handler is asynchronous: through `Handler.createAsync` on API 28+,
 * otherwise through the hidden async constructor, falling back to a plain [Handler] if it is missing.
 *
 * @param looper The [Looper] the handler runs on.
 * @param async Whether to create an asynchronous [Handler].
 * @return A new [Handler] instance.
 */
fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) return Handler(looper)
    // On API 28+ a reflection failure is not caught and propagates to the caller.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val invoke =
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper)

        return invoke as Handler
    }
    try {
        val constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            java.lang.Boolean.TYPE
        )
        return constructor.newInstance(looper, null, true)
    } catch (e: NoSuchMethodException) {
        return Handler(looper)
    }
}
