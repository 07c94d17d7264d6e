/*
 * Item model for the option lists, with a shared DiffUtil callback that matches items by id.
 */
package options

import androidx.recyclerview.widget.DiffUtil

/** One entry of an option list: [id] is what the screen acts on, [icon] a drawable name. */
data class SourceRequest(val id: String, val title: String = "", var icon: String = "") {
    /** The text screen's style chips: how many times the chip was tapped (-1 after a reset). */
    var state = 0

    /** The text screen's font chip: the asset path of the font it shows. */
    var font: String? = null

    companion object {
        /**
         * Makes a new callback on each call; each adapter keeps the one it is given.
         */
        fun diffCallback() = object : DiffUtil.ItemCallback<SourceRequest>() {
            // Two entries are the same item when their ids match.
            override fun areItemsTheSame(oldItem: SourceRequest, newItem: SourceRequest) = oldItem.id == newItem.id

            // Data class equality covers only id, title and icon, so a change to state or font
            // alone is not seen as a content change.
            override fun areContentsTheSame(oldItem: SourceRequest, newItem: SourceRequest) = oldItem == newItem
        }
    }
}
