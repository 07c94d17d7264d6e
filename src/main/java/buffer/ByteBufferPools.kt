package buffer

import io.ktor.utils.io.pool.ObjectPool
import java.nio.ByteBuffer

/**
 * The shared pool of [ByteBuffer] instances.
 */
private val pool: ObjectPool<ByteBuffer> = ByteBufferPool()

/**
 * Gets the shared [ByteBuffer] pool.
 *
 * @return The pool of ByteBuffers.
 */
fun getPool(): ObjectPool<ByteBuffer> = pool
