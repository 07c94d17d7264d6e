package app.album

import android.net.Uri

/**
 * Data class model for loaded albums
 */
data class Album(
    var id: Long = 0L,
    var photoId: Long = 0L,
    var name: String? = null,
    var thumb: String? = null,
    var uri: Uri? = null,
    var count: Int = 0
)
