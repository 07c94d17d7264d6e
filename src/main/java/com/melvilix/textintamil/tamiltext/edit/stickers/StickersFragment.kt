/*
 * Shows one sticker category as a grid and passes the tapped sticker back to its caller.
 * newInstance stores the category and a mode in arguments. onCreateView reads them, builds the
 * list through StickerTitleBuilder and submits it to StickerAdapter. On a tap, mode 1 writes the
 * sticker into the previous back-stack entry and pops; any other mode posts a fragment result
 * under the key stickers.
 */
package com.melvilix.textintamil.tamiltext.edit.stickers

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.StickersBinding
import app.stickers.model.Sticker
import app.stickers.model.StickersCategory
import app.settings.AppPrefs
import app.stickers.StickerAdapter
import app.stickers.StickerTitleBuilder

class StickersFragment : Fragment() {

    companion object {
        /**
         * The mode is unwrapped with !!, so callers must pass a non-null value; if they leave it
         * out it is 0.
         */
        fun newInstance(stickersCategory: StickersCategory, mode: Int? = 0) = StickersFragment().apply {
            arguments = Bundle().apply{
                putParcelable("data", stickersCategory)
                putInt("mode", mode!!)
            }
        }
    }

    private var _binding: StickersBinding? = null
    private val binding get() = _binding!!

    private var adapter: StickerAdapter? = null
    private val titleBuilder = StickerTitleBuilder()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Setup runs only while no binding exists, and the binding lives until onDestroy, so the
        // list is built and submitted once per fragment instance.
        if (_binding == null) {
            _binding = StickersBinding.inflate(inflater, container, false)

            val stickersCategory =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments?.getParcelable("data", StickersCategory::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    arguments?.getParcelable<Parcelable>("data") as? StickersCategory
                }

            val mode = arguments?.getInt("mode", 0)

            adapter = StickerAdapter(mode) { sticker ->
                returnResult(sticker)
            }

            val recyclerView = binding.stickers
            recyclerView.setHasFixedSize(true)

            // Mode 1 gives 2 columns. Every other value, including null when there are no
            // arguments, gives 3.
            val columns = when (mode) {
                1 -> 2
                else -> 3     // default grid
            }
            recyclerView.layoutManager = GridLayoutManager(requireContext(), columns)
            recyclerView.adapter = adapter

            if (stickersCategory != null) {
                val stickerList = titleBuilder.buildStickers(stickersCategory)
                adapter?.submitList(stickerList)
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter = null
        _binding = null
    }

    private fun returnResult(stickerData: Sticker) {

        val mode = arguments?.getInt("mode", 0)

        // The counter goes up on every pick in both modes, before the result is delivered. This is
        // the same counter that the exit dialog's stay button raises.
        AppPrefs.incrementCountInter()

        when (mode) {
            1 -> {
                val nav = findNavController()
                // Store result for previous destination
                nav.previousBackStackEntry?.savedStateHandle?.set("stickers", stickerData)
                nav.navigateUp()
            }
            else -> {
                // The receiver must listen on the key stickers and read the sticker from the
                // bundle entry data.
                setFragmentResult("stickers", bundleOf("data" to stickerData))
            }
        }
    }
}
