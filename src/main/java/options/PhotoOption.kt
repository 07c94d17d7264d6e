/*
 * Home option model, made Parcelable by hand so it can travel in a Bundle or Intent extras.
 */
package options

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/** A home option: [mode] names the job ("name_on_photo", "name_on_color", ...), [icon] a drawable name. */
class PhotoOption(val mode: String, @StringRes val titleRes: Int, val icon: String) : Parcelable {
    /**
     * 0 because the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Fields are written in the order mode, titleRes, icon; createFromParcel must read them in
     * that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mode)
        dest.writeInt(titleRes)
        dest.writeString(icon)
    }

    /**
     * The companion named CREATOR is exposed as the static field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<PhotoOption> {
        /**
         * Throws if either string was written as null, which writeToParcel never does because both
         * fields are non-null.
         */
        override fun createFromParcel(source: Parcel) =
            PhotoOption(source.readString()!!, source.readInt(), source.readString()!!)

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<PhotoOption>(size)
    }
}
