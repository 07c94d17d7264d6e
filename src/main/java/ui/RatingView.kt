/*
 * Shows a rating prompt: a high rating sends the user to the store listing, and a low one reveals
 * a feedback field and a submit button. Either path saves the rating as a whole number through
 * AppPrefs, then hides the view and calls listener.onDismiss.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import app.settings.AppPrefs
import app.util.openPlayStore
import com.melvilix.textintamil.tamiltext.R

class RatingView(context: Context): FrameLayout(context) {
  var listener: RateListener? = null

  private var ratingBar: RatingBar? = null
  private var ratingDescription: TextView? = null
  private var feedbackEditText: EditText? = null
  private var submitButton: Button? = null
  private var rating: Float = 0F

  /**
   * The fields above are initialised before this block runs, so the views found in init keep their
   * values.
   */
  init {
    init(context)
  }

  private fun hide() {
    visibility = View.GONE
    listener?.onDismiss()
  }

  private fun init(context: Context) {
    layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    inflater.inflate(R.layout.view_rate, this)

    // The layout must contain these ids, because the listeners below dereference ratingBar and
    // submitButton with !!.
    ratingBar = findViewById(R.id.rate_bar)
    ratingDescription = findViewById(R.id.text_rate_description)
    feedbackEditText = findViewById(R.id.edittext_feedback)
    submitButton = findViewById(R.id.button_submit)

    ratingBar!!.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { bar, newRating, fromUser ->
      onRatingChanged(context, bar, newRating, fromUser)
    }

    submitButton!!.setOnClickListener { view ->
      onSubmitClicked(context, view)
    }

  }

  private fun onRatingChanged(context: Context, ratingBar: RatingBar?, newRating: Float, fromUser: Boolean) {
    rating = newRating

    // The check is strictly above 3, so 3.5 opens the store but 3.0 asks for feedback, and toInt
    // stores 3.5 as 3.
    if (rating > 3) {
      Toast.makeText(context, R.string.give_five_star_ratings, Toast.LENGTH_LONG).show()
      context.openPlayStore(context.packageName)

      AppPrefs.setRate(rating.toInt())
      hide()
    } else {
      // The view stays visible here until submit is pressed.
      submitButton?.visibility = View.VISIBLE
      feedbackEditText?.visibility = View.VISIBLE
    }
  }

  private fun onSubmitClicked(context: Context, view: View) {
    // Both ways out of the view store the rating before hiding.
    AppPrefs.setRate(rating.toInt())
    Toast.makeText(context, R.string.thank_you, Toast.LENGTH_SHORT).show()
    hide()
  }

}
