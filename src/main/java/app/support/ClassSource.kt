/*
 * Marks a Kotlin declaration container that exposes its backing Java class.
 */
package app.support

import kotlin.reflect.KDeclarationContainer

interface ClassSource : KDeclarationContainer {
    val jClass: Class<*>
}
