/*
 * List adapter shared by the editor's option strips. The ListAdapter diffs items with
 * SourceRequest.diffCallback, which matches them by id, and inflates EditLayoutItemBinding for
 * each cell. Binding resolves the item's icon name to a drawable and shows the title. A tap passes
 * the bound SourceRequest to onClick.
 */
package options

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EditLayoutItemBinding
import app.util.getDrawableResId

/**
 * The editor's option strip (and, under other names, its layout and crop tool lists): each
 * [SourceRequest] shows the drawable named by its icon over its title; a tap reports the item.
 */
class OptionsAdapter(private val onClick: (SourceRequest) -> Unit) :
    ListAdapter<SourceRequest, OptionsAdapter.ViewHolder>(SourceRequest.diffCallback()) {

    /**
     * Holds the binding so that bind calls reach the views directly.
     */
    class ViewHolder(val binding: EditLayoutItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflated with attachToParent false, as RecyclerView adds the root itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(EditLayoutItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Runs on each reuse, so the image, the text and the listener are all set again.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.binding.root.context
        /**
         * icon is a drawable name, resolved here with the cell's context.
         */
        holder.binding.photo.setImageResource(context.getDrawableResId(item.icon))
        holder.binding.title.text = item.title
        /**
         * The lambda captures this item, so a recycled cell reports the item it is bound to now.
         */
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}
