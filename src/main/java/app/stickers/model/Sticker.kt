/*
 * Parcelable so that stickers can travel in a Bundle. writeToParcel and createFromParcel must keep
 * url then path in the same order. The diff callback treats two stickers as the same when their
 * paths match and as unchanged when their urls match.
 */
package app.stickers.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

/** One sticker: [url] to show in the grid, [path] (a drawable name, file or URL) to place. */
class Sticker(val url: String?, val path: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(path)
    }

    companion object CREATOR : Parcelable.Creator<Sticker> {
        override fun createFromParcel(source: Parcel) = Sticker(source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<Sticker>(size)

        fun diffCallback() = object : DiffUtil.ItemCallback<Sticker>() {
            override fun areItemsTheSame(oldItem: Sticker, newItem: Sticker) = oldItem.path == newItem.path

            override fun areContentsTheSame(oldItem: Sticker, newItem: Sticker) = oldItem.url == newItem.url
        }
    }
}
