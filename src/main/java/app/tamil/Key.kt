/*
 * Mutable data record holding a key's string id, integer type and mode codes, and text content.
 */
package app.tamil

data class Key(var id: String, var type: Int, var mode: Int, var content: String)
