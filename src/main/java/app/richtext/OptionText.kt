/*
 * Carries every setting for one piece of styled text and passes it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and booleans travel as one byte each. Changing or reordering a field on one side without
 * the other misreads every value after it.
 */
package app.richtext

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class OptionText() : Parcelable {
    var text = ""
    var fontPath = ""
    /**
     * OptionTextStyler reads textStyle and decoration modulo 4; a backgroundMode of 1 turns on the
     * background span.
     */
    var textStyle = 0
    var decoration = 0
    var shadowEnabled = false
    var backgroundMode = 0
    var gradientEnabled = false
    var backgroundColor = Color.WHITE
    var foregroundColor = Color.BLACK
    var shadowColor = Color.WHITE
    var opacity = 100
    var shadowDx = 0f
    var shadowDy = 0f
    var textSize = 15f
    var gradientWidth = 0f
    var gradientHeight = 0f
    /**
     * Passed to Color.parseColor when a gradient is built, so they must stay valid color strings.
     */
    var topColor = "#ff0000"
    var bottomColor = "#0000ff"

    constructor(parcel: Parcel) : this() {
        // The !! throws on a null string; writeToParcel writes these non-null properties, so a
        // matching parcel never holds one.
        text = parcel.readString()!!
        fontPath = parcel.readString()!!
        textStyle = parcel.readInt()
        decoration = parcel.readInt()
        shadowEnabled = parcel.readByte() != 0.toByte()
        backgroundMode = parcel.readInt()
        gradientEnabled = parcel.readByte() != 0.toByte()
        backgroundColor = parcel.readInt()
        foregroundColor = parcel.readInt()
        shadowColor = parcel.readInt()
        opacity = parcel.readInt()
        shadowDx = parcel.readFloat()
        shadowDy = parcel.readFloat()
        textSize = parcel.readFloat()
        gradientWidth = parcel.readFloat()
        gradientHeight = parcel.readFloat()
        topColor = parcel.readString()!!
        bottomColor = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(fontPath)
        parcel.writeInt(textStyle)
        parcel.writeInt(decoration)
        parcel.writeByte(if (shadowEnabled) 1 else 0)
        parcel.writeInt(backgroundMode)
        parcel.writeByte(if (gradientEnabled) 1 else 0)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(foregroundColor)
        parcel.writeInt(shadowColor)
        parcel.writeInt(opacity)
        parcel.writeFloat(shadowDx)
        parcel.writeFloat(shadowDy)
        parcel.writeFloat(textSize)
        parcel.writeFloat(gradientWidth)
        parcel.writeFloat(gradientHeight)
        parcel.writeString(topColor)
        parcel.writeString(bottomColor)
    }

    override fun describeContents() = 0

    class OptionTextCreator : Parcelable.Creator<OptionText> {
        override fun createFromParcel(parcel: Parcel) = OptionText(parcel)
        override fun newArray(size: Int) = arrayOfNulls<OptionText>(size)
    }

    companion object {
        @JvmField
        val CREATOR = OptionTextCreator()
    }
}
