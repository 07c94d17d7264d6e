/*
 * Shows a list of SourceRequest options, each drawn either as a drawable looked up by name or as a
 * sample letter styled by the option's id and state. The letter is read from resources when view
 * holders are created, and every bind reuses it. A bind first clears styling that a recycled view
 * keeps, then applies the option's own. updateItem and resetDefaults change items in place and
 * then ask for those rows to be rebound.
 */
package app.richtext

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.ParcelableSpan
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemTextEditBinding
import options.SourceRequest
import com.melvilix.textintamil.tamiltext.R

class OptionAdapter(private val onClick: (SourceRequest, Int) -> Unit) :
    ListAdapter<SourceRequest, OptionAdapter.OptionViewHolder>(SourceRequest.diffCallback()) {

    /**
     * Set in onCreateViewHolder, which runs before any bind, so createSpannedText can read it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var letter: String
    /**
     * Parsed with Color.parseColor during the "gradient" bind; a change shows only after that row
     * is rebound, and an unparsable string throws.
     */
    var gradientStartColor = "#11998e"
    var gradientEndColor = "#38ef7d"

    inner class OptionViewHolder(val binding: ItemTextEditBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Applies each given span over the whole letter; with no spans it returns the plain letter.
     */
    private fun createSpannedText(vararg spans: ParcelableSpan): SpannableString {
        val spannableString = SpannableString(letter)
        spans.forEach { span ->
            spannableString.setSpan(span, 0, letter.length, 0)
        }
        return spannableString
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        letter = parent.context.getString(R.string.letter)
        return OptionViewHolder(ItemTextEditBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = getItem(position)
        // Items without an image show the sample letter styled by the option type
        if (item.icon == "null") {
            holder.binding.photo.visibility = View.GONE
            holder.binding.text.visibility = View.VISIBLE
            // A recycled view keeps its previous paint shader, shadow layer and typeface, so they
            // are cleared before the option's own style is applied.
            holder.binding.text.paint.shader = null
            holder.binding.text.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
            holder.binding.text.setTypeface(null)
            // State is taken modulo 4, and Kotlin's % keeps the sign, so -1 falls in the same
            // branch as 0. For example, state 5 gives 1, which is italic for "style" and
            // strikethrough for "line", and state 3 gives a plain letter. A null or empty font
            // path leaves the typeface cleared above.
            holder.binding.text.text = when (item.id) {
                "font" -> letter.also { holder.binding.text.paint.shader = null; item.font?.takeIf { it.isNotEmpty() }?.let { holder.binding.text.setTypeface(Typeface.createFromAsset(holder.binding.root.context.assets, it)) } }
                "style" -> createSpannedText(
                    when (item.state % 4) {
                        -1, 0 -> StyleSpan(Typeface.BOLD)
                        1 -> StyleSpan(Typeface.ITALIC)
                        2 -> StyleSpan(Typeface.BOLD_ITALIC)
                        else -> StyleSpan(Typeface.NORMAL)
                    }
                ).also { holder.binding.text.paint.shader = null }
                "line" -> when (item.state % 4) {
                    -1, 0 -> createSpannedText(UnderlineSpan())
                    1 -> createSpannedText(StrikethroughSpan())
                    2 -> createSpannedText(UnderlineSpan(), StrikethroughSpan())
                    else -> createSpannedText()
                }.also { holder.binding.text.paint.shader = null }
                "background_color" -> createSpannedText(BackgroundColorSpan(Color.BLUE), ForegroundColorSpan(Color.WHITE))
                "shadow" -> createSpannedText(StyleSpan(Typeface.BOLD)).also {
                    // The shadow layer is set on the view itself; the next bind clears it.
                    holder.binding.text.setShadowLayer(15f, 0f, 0f, Color.YELLOW)
                    holder.binding.text.paint.shader = null
                }
                "color" -> createSpannedText(ForegroundColorSpan(Color.RED))
                "gradient" -> createSpannedText(StyleSpan(Typeface.BOLD)).also {
                    // Runs from the top of the view down one text size, e.g. 0 to 48 px for 48 px
                    // text; CLAMP paints anything lower in the end color.
                    holder.binding.text.paint.shader = LinearGradient(
                        0f, 0f, 0f, holder.binding.text.textSize,
                        Color.parseColor(gradientStartColor), Color.parseColor(gradientEndColor),
                        Shader.TileMode.CLAMP
                    )
                }
                else -> letter
            }
        } else {
            // icon must name a drawable in this package, since getIdentifier returns 0 when none
            // matches.
            holder.binding.text.visibility = View.GONE
            holder.binding.photo.visibility = View.VISIBLE
            holder.binding.photo.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.binding.root.context,
                    holder.binding.root.context.resources.getIdentifier(
                        item.icon, "drawable", holder.binding.root.context.packageName
                    )
                )
            )
        }
        // Reports the position given to this bind, not one read at click time.
        holder.binding.root.setOnClickListener { onClick(item, position) }
    }

    /**
     * Edits the existing item object, so the list's diffing cannot see the change;
     * notifyItemChanged forces the rebind.
     */
    fun updateItem(position: Int, newItem: SourceRequest) {
        getItem(position).apply {
            icon = newItem.icon
            state = newItem.state
        }
        notifyItemChanged(position)
    }

    /**
     * Needs at least seven items, because getItem throws for a missing index; only positions 0, 5
     * and 6 change and are rebound.
     */
    fun resetDefaults() {
        getItem(5).state = -1
        getItem(6).state = -1
        getItem(0).state = 0
        notifyItemChanged(0)
        notifyItemChanged(5)
        notifyItemChanged(6)
    }
}
