/*
 * Carries a download request between Android components as a Parcelable. writeToParcel and
 * createFromParcel must read and write the fields in the same order.
 */
package util

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * A background to download: [index] in the grid, the [file] to write, the [downloadUrl], its
 * preview [imageUrl]; [action] is "use" once the user chose to use it.
 */
class DownloadRequest(
    val index: Int?,
    val file: File,
    val downloadUrl: String,
    val imageUrl: String?,
    var action: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue keeps a null index apart from a number, which writeInt could not do.
        dest.writeValue(index)
        // Only the path is written, and the File is rebuilt from it on reading.
        dest.writeString(file.path)
        dest.writeString(downloadUrl)
        dest.writeString(imageUrl)
        dest.writeString(action)
    }

    companion object CREATOR : Parcelable.Creator<DownloadRequest> {
        /**
         * Reads in the written order: index, path, downloadUrl, imageUrl, action. The path and
         * downloadUrl are asserted non-null, while imageUrl and action may be null.
         */
        override fun createFromParcel(source: Parcel) = DownloadRequest(
            source.readValue(Int::class.java.classLoader) as Int?, File(source.readString()!!),
            source.readString()!!, source.readString(), source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<DownloadRequest>(size)
    }
}
