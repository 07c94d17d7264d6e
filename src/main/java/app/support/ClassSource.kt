package app.support

import reactive.property.c_2

/**
 * Exposes the Java class that backs a type reference.
 */
interface ClassSource : c_2 {
    val jClass: Class<*>
}
