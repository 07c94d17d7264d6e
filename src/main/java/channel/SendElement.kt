/*
 * Pairs an item a sender is suspended on with that sender's continuation, so a channel can resume
 * it in two steps or fail it with the closed channel's send exception.
 */
package channel

import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.RESUME_TOKEN
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol

internal open class SendElement<E>(
    override val item: E, // element to send
    @JvmField val cont: CancellableContinuation<Unit>
) : Send() {
    override fun tryResumeSend(prepareOp: PrepareOp?): Symbol? {
        // A null from tryResume means the continuation was already resumed or cancelled, so the
        // send is not claimed; prepareOp goes unused.
        cont.tryResume(Unit, null) ?: return null
        return RESUME_TOKEN
    }

    override fun completeResumeSend() = cont.completeResume(RESUME_TOKEN)
    override fun resumeClosed(closed: Closed<*>) = cont.resumeWithException(closed.sendException)
    override fun toString(): String = "$classSimpleName@$hexAddress($item)"
}
