/*
 * Wraps a Java class as a ClassSource. Equality and hash depend only on the class and ignore
 * moduleName.
 */
package app.support

class ClassReference(override val jClass: Class<*>, private val moduleName: String) : ClassSource {
    override fun equals(other: Any?) =
        other is ClassReference && jClass == other.jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
}
