package buffer

import io.ktor.utils.io.pool.DefaultPool
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * A pool of [ByteBuffer] objects to optimize memory usage.
 *
 * This class avoids frequent allocation and garbage collection of ByteBuffer objects by reusing them.
 *
 * @constructor Creates an object pool for [ByteBuffer] with a capacity of 2048.
 */
internal class ByteBufferPool : DefaultPool<ByteBuffer>(2048) {

    /**
     * Resets a [ByteBuffer] by clearing its state.
     *
     * This allows the buffer to be reused without carrying over previous data or position.
     *
     * @param instance The [ByteBuffer] instance to reset.
     * @return The reset [ByteBuffer].
     */
    override fun clearInstance(instance: ByteBuffer): ByteBuffer {
        (instance as Buffer).clear()
        // Calling clear through Buffer binds to the Buffer method. clear() only resets position to
        // 0 and limit to capacity, so old bytes stay until overwritten.
        return instance
    }

    /**
     * Allocates a new [ByteBuffer] with a capacity of 4098 bytes.
     *
     * @return A new [ByteBuffer] instance.
     */
    override fun produceInstance(): ByteBuffer {
        // Every pooled buffer has this same fixed capacity.
        return ByteBuffer.allocate(4098)
    }
}
