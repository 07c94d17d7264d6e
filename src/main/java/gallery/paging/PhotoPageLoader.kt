/*
 * Pages MediaStore images sorted by DATE_ADDED, newest first, either over all images or over one
 * bucket. Both public methods go through query, which moves a cursor to the offset and reads up to
 * limit rows into GalleryPhoto values. The context is held until release; after that every page
 * comes back empty.
 */
package gallery.paging

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import app.util.getImageThumbnailPath
import gallery.GalleryPhoto

/**
 * Reads pages of MediaStore images, newest first: all of them or those of one bucket.
 */
class PhotoPageLoader(private var context: Context?) {

    /**
     * The bucket id is bound as a selection argument rather than put into the SQL text.
     */
    fun getPhotosInBucket(bucketId: Long, limit: Int, offset: Int): List<GalleryPhoto> =
        query(limit, offset, "${MediaStore.Images.Media.BUCKET_ID} = ?", arrayOf(bucketId.toString()))

    /**
     * Null selection and args select every external image.
     */
    fun getPhotos(limit: Int, offset: Int): List<GalleryPhoto> = query(limit, offset, null, null)

    /**
     * Afterwards query returns an empty list, so paging stops without an error.
     */
    fun release() {
        context = null
    }

    /**
     * Page example: with limit 30 and offset 60, rows 60 to 89 are returned with positions 60 to
     * 89. An offset past the last row gives an empty list.
     */
    private fun query(limit: Int, offset: Int, selection: String?, args: Array<String>?): List<GalleryPhoto> {
        val photos = ArrayList<GalleryPhoto>()
        // The resolver is missing after release, so an empty list is returned.
        val resolver = context?.contentResolver ?: return photos
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE
        )
        // The cursor is windowed, so moving to the offset reads only the rows of this page.
        resolver.query(uri, projection, selection, args, "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use { cursor ->
            if (!cursor.moveToPosition(offset)) return photos
            // do-while because moveToPosition has already placed the cursor on the first row of
            // the page.
            do {
                // Column indexes follow the projection order: 0 is _ID, 1 is DISPLAY_NAME, 2 is
                // MIME_TYPE.
                val id = cursor.getLong(0)
                // The last argument is the absolute index across pages: offset plus the count so
                // far.
                photos.add(
                    GalleryPhoto(id, cursor.getString(1), resolver.getImageThumbnailPath(id),
                        ContentUris.withAppendedId(uri, id), cursor.getString(2), offset + photos.size)
                )
            } while (photos.size < limit && cursor.moveToNext())
        }
        // A null cursor from the resolver also ends here with an empty list.
        return photos
    }
}
