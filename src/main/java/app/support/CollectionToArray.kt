package app.support

import java.util.Arrays

private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

/**
 * Copies the elements of this collection into a new array sized by [size],
 * growing it when the iterator yields more elements and trimming it when it yields fewer.
 */
fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY

    val iterator = iterator()
    // size and the iterator may disagree; the number of elements comes from the iterator.
    if (!iterator.hasNext()) return EMPTY_ARRAY

    var array = kotlin.arrayOfNulls<Any?>(size)
    var index = 0

    while (true) {
        array[index++] = iterator.next()
        if (index >= array.size) {
            if (!iterator.hasNext()) return array
            // The iterator gave more than size promised, so grow by about half.
            val len = undoOverallocationSize(index)
            array = Arrays.copyOf(array, len)
        } else if (!iterator.hasNext()) {
            return Arrays.copyOf(array, index)
        }
    }
}

fun Collection<*>.toArray(array: Array<Any?>?): Array<Any?> {
    // a null target array is rejected, as Collection.toArray requires
    if (array == null) throw NullPointerException()
    val size = size

    if (size == 0) {
        // Per the Collection.toArray contract, a null right after the last element marks the end
        // in a reused array.
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // Reuse the caller's array when it fits; otherwise allocate one of its component type.
    var r = if (size <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0

    while (true) {
        r[i++] = it.next()
        if (i >= r.size) {
            if (!it.hasNext()) return r
            val len = undoOverallocationSize(i)
            r = Arrays.copyOf(r, len)
        } else if (!it.hasNext()) {
            // An array built here is trimmed to the count; the caller's array is null-terminated
            // instead.
            if (r !== array) {
                return Arrays.copyOf(r, i)
            }

            array[i] = null
            return array
        }
    }
}

private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

// Grows the length by about half; near the limit it is capped at MAX_ARRAY_SIZE,
// and an array already at that size cannot grow any further.
private fun undoOverallocationSize(size: Int): Int {
    // ushr binds looser than the arithmetic, so this is (size * 3 + 1) / 2 unsigned; 10 gives 15.
    var newSize = size * 3 + 1 ushr 1
    if (newSize <= size) {
        if (size >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
        newSize = MAX_ARRAY_SIZE
    }
    return newSize
}
