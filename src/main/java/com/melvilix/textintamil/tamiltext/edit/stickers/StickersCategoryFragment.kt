/*
 * Shows sticker categories as tabs above a ViewPager whose pages come from StickerPagerAdapter.
 * Once the view exists, titles from a string array are paired by index with
 * StickersCategory.keys() to build name prefixes. The same list then feeds both the tab mediator
 * and the adapter. The binding is kept until onDestroy, so a recreated view reuses the layout that
 * was inflated the first time.
 */
package com.melvilix.textintamil.tamiltext.edit.stickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.melvilix.textintamil.tamiltext.R
import app.databinding.StickersCategoryBinding
import app.stickers.model.StickersCategory
import app.stickers.StickerPagerAdapter
import app.util.getDrawableResId

class StickersCategoryFragment : Fragment() {
    private var _binding: StickersCategoryBinding? = null
    private val binding get() = _binding!!

    private var adapter: StickerPagerAdapter? = null
    private var categories: ArrayList<StickersCategory>? = null
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        if (_binding == null) _binding = StickersCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = StickerPagerAdapter(this)
        binding.viewPager.adapter = adapter

        setupTabs(loadCategories())
    }

    /**
     * Builds a new list on each call. The title at index i takes key i, so a key k gives the
     * prefix stickers_k_. The string array and keys() must therefore be in the same order, and
     * keys() needs at least as many entries as there are titles, or indexing throws.
     */
    private fun loadCategories(): ArrayList<StickersCategory> {
        categories = ArrayList()
        if (categories!!.size == 0) {
            val titles = resources.getStringArray(R.array.stickers_category_title)
            titles.forEachIndexed { index, title ->
                val prefix = "stickers_${StickersCategory.keys()[index]}_"
                val category = StickersCategory(prefix, title)
                categories!!.add(category)
            }
        }
        return categories!!
    }

    private fun setupTabs(categories: List<StickersCategory>) {
        // Tab i reads the same list given to the adapter, so the tab count and page count match.
        // The retained binding keeps its tab layout and pager, so an earlier mediator is detached.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, i ->
            val category = categories[i]
            tab.text = category.title
            // the first sticker of the category serves as the tab icon
            val drawableName = category.prefix + "1"
            // With prefix stickers_k_, the icon is the drawable named stickers_k_1, found by name
            // at runtime, so every category needs a first sticker under that name.
            tab.setIcon(requireContext().getDrawableResId(drawableName))
        }.also { it.attach() }
        adapter?.submitList(categories)
    }
}
