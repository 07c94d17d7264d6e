/*
 * Groups MediaStore images into albums by bucket in one pass over all images sorted newest first.
 * The first row of each bucket builds the Album, so its photo is the newest in the bucket; every
 * row, that first one included, increases its count.
 */
package paging

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import app.album.Album
import app.util.getImageThumbnailPath

/**
 * Reads the device's image buckets from MediaStore: one album per bucket, newest photo first, with
 * that photo as its thumbnail and the bucket's photo count.
 */
class AlbumPager(private val context: Context) {

    /**
     * Runs a full query on the calling thread, so call it off the main thread.
     */
    fun fetchAlbums(): ArrayList<Album> {
        // Insertion order is kept, so albums come out ordered by their newest photo.
        val albums = LinkedHashMap<Long, Album>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        // A null cursor leaves the map empty, and an empty list is returned.
        context.contentResolver.query(
            uri, projection, null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is _ID, 1 is BUCKET_ID, 2 is
                // BUCKET_DISPLAY_NAME.
                val bucketId = cursor.getLong(1)
                // Because of the DESC sort, the first row of a bucket is its newest photo, which
                // becomes the thumbnail.
                val album = albums.getOrPut(bucketId) {
                    val photoId = cursor.getLong(0)
                    Album(
                        id = bucketId,
                        photoId = photoId,
                        name = cursor.getString(2),
                        thumb = context.contentResolver.getImageThumbnailPath(photoId),
                        uri = ContentUris.withAppendedId(uri, photoId)
                    )
                }
                // Example: a bucket with three images gets three increments here, one for each
                // row.
                album.count++
            }
        }
        return ArrayList(albums.values)
    }
}
