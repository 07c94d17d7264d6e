/*
 * Gives ViewPager2 one StickersFragment per sticker category. An AsyncListDiffer holds the pages,
 * diffing each submitted list in the background before it updates this adapter.
 */
package app.stickers

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.stickers.model.StickersCategory
import com.melvilix.textintamil.tamiltext.edit.stickers.StickersFragment

class StickerPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val differ = AsyncListDiffer(this, StickersCategory.diffCallback())

    override fun createFragment(position: Int): Fragment {
        val item = differ.currentList[position]
        return StickersFragment.newInstance(item)
    }

    fun submitList(list: List<StickersCategory>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        // Counts currentList, which keeps the previous list until a submitted one finishes
        // diffing.
        return differ.currentList.size
    }

}
