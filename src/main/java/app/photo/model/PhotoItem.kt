package app.photo.model

/**
 * One background: [uri] is a drawable name or a download URL, [local] a downloaded file, [cost] its
 * price in coins. Built by Firestore from a document's fields, so every property has a default.
 */
data class PhotoItem(
    var id: String? = null,
    var order: Int = 0,
    var uri: String? = null,
    var thumb: String? = null,
    var local: String? = null,
    var cost: Long = 0
)
