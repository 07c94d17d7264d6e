/*
 * Holds one gradient's identifier and its top and bottom color strings.
 */
package app.richtext

data class Gradient(val id: String, val top: String, val bottom: String)
