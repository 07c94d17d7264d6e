/*
 * Adapter for the share row. ShareItem lists are diffed with the companion's callback, item_share
 * is inflated for each cell, and each cell shows the drawable named by icon beside the title. A
 * tap passes the ShareItem to onClick, which picks the target app.
 */
package items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.getDrawableResId
import com.melvilix.textintamil.tamiltext.R

/** The row of share targets under a saved image. */
class GalleryItemAdapter(private val onClick: (ShareItem) -> Unit) :
    ListAdapter<ShareItem, GalleryItemAdapter.ShareViewHolder>(DIFF_CALLBACK) {

    /**
     * Inflated with attachToParent false; RecyclerView attaches the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShareViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false)
    )

    /**
     * Runs on each reuse, so icon, title and listener are all set here.
     */
    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        val item = getItem(position)
        // icon holds a drawable name, resolved through the item view's context.
        holder.icon.setImageResource(holder.itemView.context.getDrawableResId(item.icon))
        holder.title.text = item.title
        // Set again on each bind so a recycled cell reports its current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * The two child views are looked up once per holder.
     */
    class ShareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.share_icon)
        val title: TextView = view.findViewById(R.id.share_title)
    }

    companion object {
        /**
         * One shared instance, as the callback holds no state.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShareItem>() {
            // title serves as the identity, so two targets with the same title are treated as one
            // item.
            override fun areItemsTheSame(oldItem: ShareItem, newItem: ShareItem) = oldItem.title == newItem.title
            // Data class equality compares title, icon and packages.
            override fun areContentsTheSame(oldItem: ShareItem, newItem: ShareItem) = oldItem == newItem
        }
    }
}
