/*
 * A Parcelable tab entry. writeToParcel writes prefix then title, and createFromParcel reads them
 * back in that order, so the two must change together. The !! holds for parcels made by
 * writeToParcel, because both fields are non-null. keys gives the tab order, and the diff callback
 * identifies a category by prefix and redraws it when the title changes.
 */
package app.stickers.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

/**
 * A sticker category: [prefix] names its drawables ("stickers_<key>_" gives stickers_<key>_1 to
 * _10), [title] is its tab title.
 */
class StickersCategory(val prefix: String, val title: String = "") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(prefix)
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<StickersCategory> {
        override fun createFromParcel(source: Parcel) = StickersCategory(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<StickersCategory>(size)

        /** The category keys, in tab order (R.array.stickers_category_title holds their titles). */
        fun keys() = arrayOf("love", "smile", "flower")

        fun diffCallback() = object : DiffUtil.ItemCallback<StickersCategory>() {
            override fun areItemsTheSame(oldItem: StickersCategory, newItem: StickersCategory) = oldItem.prefix == newItem.prefix

            override fun areContentsTheSame(oldItem: StickersCategory, newItem: StickersCategory) = oldItem.title == newItem.title
        }
    }
}
