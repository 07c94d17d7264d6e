/*
 * A fixed description of one category. create supplies the background category, with six bundled
 * drawables ahead of its online backgrounds.
 */
package app.photo.model

/**
 * A category of ready backgrounds: [count] bundled drawables named `<id>_1..count`, then the
 * online ones of the Firestore collection [path].
 */
class PhotoCategory(val id: String, val path: String, val count: Int) {
    companion object {
        fun create() = PhotoCategory("background", "backgrounds", 6)
    }
}
