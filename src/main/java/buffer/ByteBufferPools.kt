package buffer

import java.nio.ByteBuffer

/**
 * The shared pool of [ByteBuffer] instances.
 */
private val pool: pc.d_2<ByteBuffer> = ByteBufferPool()

/**
 * Gets the shared [ByteBuffer] pool.
 *
 * @return The pool of ByteBuffers.
 */
fun getPool(): pc.d_2<ByteBuffer> = pool
