package com.melvilix.textintamil.tamiltext.views.collage

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The user's photo layer over the editor's background: an image view, empty until given a photo. */
class CollageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
