package config

/**
 * Reads an integer system property of the form "kotlinx.io.$name".
 * If that property is not set, or is set to a value which is not a valid integer,
 * returns the specified default value.
 */
internal fun readIntProperty(name: String, default: Int): Int  {
    // A security manager refusing access is treated the same as an unset property.
    val value = try {
        System.getProperty("kotlinx.io.$name")
    } catch (e: SecurityException) {
        null
    }

    if (value != null) {
        // A value such as "12x" falls back to the default.
        return value.toIntOrNull() ?: default
    }

    return default
}
