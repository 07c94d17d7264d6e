/*
 * Feeds a paged grid of backgrounds. Paging supplies PhotoItems, and DiffUtil matches them by id
 * and by full equality. Each bind picks an image source, loads it through Glide and shows the
 * price badge only for a positive cost. A click reports the item and the row's position at the
 * moment of the click. setCost and setLocalPath edit an item that is already loaded, in place, and
 * then rebind its row.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemPhotoBinding
import app.photo.model.PhotoItem
import app.util.resolveImageSource
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvilix.textintamil.tamiltext.R

/**
 * The backgrounds grid: a bundled drawable, a downloaded file or the online thumbnail, with a price
 * badge while the item costs coins.
 */
class PhotoAdapter(private val onClick: (PhotoItem, Int) -> Unit) :
    PagingDataAdapter<PhotoItem, PhotoAdapter.PhotoViewHolder>(DIFF_CALLBACK) {

    private val options = RequestOptions().placeholder(R.color.photo_placeholder).centerCrop()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PhotoViewHolder(ItemPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val context = holder.itemView.context
        // A downloaded file wins. A null or empty local falls back to the thumbnail, then to the
        // full uri, so an item with local "" and a thumb set loads the thumb.
        val source = if (item.local.isNullOrEmpty()) item.thumb ?: item.uri else item.local
        Glide.with(context).load(context.resolveImageSource(source)).apply(options).into(holder.binding.imgPhoto)
        holder.binding.textCost.visibility = if (item.cost > 0) View.VISIBLE else View.GONE
        holder.binding.textCost.text = item.cost.toString()
        holder.binding.imgPhoto.setOnClickListener { onClick(item, holder.bindingAdapterPosition) }
    }

    fun setCost(index: Int, cost: Long) {
        // peek reads without triggering a page load. For an index that is not loaded, nothing is
        // changed, but the row is still notified.
        peek(index)?.cost = cost
        notifyItemChanged(index)
    }

    fun setLocalPath(index: Int, path: String) {
        peek(index)?.local = path
        notifyItemChanged(index)
    }

    class PhotoViewHolder(val binding: ItemPhotoBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PhotoItem>() {
            override fun areItemsTheSame(oldItem: PhotoItem, newItem: PhotoItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: PhotoItem, newItem: PhotoItem) = oldItem == newItem
        }
    }
}
