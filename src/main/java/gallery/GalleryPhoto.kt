/*
 * Mutable photo record; data class equality over all fields drives content diffing.
 */
package gallery

import android.net.Uri

data class GalleryPhoto(
    var id: Long = 0,
    var name: String? = null,
    var thumb: String? = null,
    var uri: Uri? = null,
    var type: String? = null,
    var position: Int = 0,
)
