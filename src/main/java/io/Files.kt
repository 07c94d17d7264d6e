/*
 * Overwrites this file with the array, closing the stream afterward.
 */
package io

import java.io.File
import java.io.FileOutputStream

internal fun File.writeBytes(array: ByteArray): Unit = FileOutputStream(this).use {
  it.write(array)
}
