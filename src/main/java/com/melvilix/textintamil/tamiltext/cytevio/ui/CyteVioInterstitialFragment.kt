/*
 * Shows one stored house ad full screen, found by the id in the "data" argument. It navigates up
 * when the id, the context or the row is missing, or when binding fails. onViewCreated loads the
 * row in a coroutine on the main thread and passes it to showAd. showAd fills the images and text,
 * picks the action label, wires the clicks and records a view.
 */
package com.melvilix.textintamil.tamiltext.cytevio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.databinding.CyteVioInterstitialBinding
import app.cytevio.incPriorityCount
import app.cytevio.incViewCount
import app.cytevio.openHouseAd
import app.util.isPackageInstalled
import app.util.resolveIconSource
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CyteVioInterstitialFragment : Fragment() {

    /**
     * Cleared in onDestroy rather than onDestroyView, so a view recreated from the back stack
     * reuses this binding.
     */
    private var _binding: CyteVioInterstitialBinding? = null
    /**
     * Throws if read after onDestroy has cleared the binding.
     */
    private val binding get() = _binding!!
    private var db: CyteVioDb? = null
    private var adId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (_binding == null) {
            _binding = CyteVioInterstitialBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adId = arguments?.getString("data")
        if (adId.isNullOrEmpty() || context == null) {
            findNavController().navigateUp()
            return
        }

        // Tied to the view lifecycle, so the lookup is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            db = CyteVioDb.getDatabase(requireContext())
            val ad = db?.houseAdDao?.getById(adId!!)
            if (ad == null) {
                findNavController().navigateUp()
            } else {
                showAd(ad)
            }
        }
    }

    private fun showAd(ad: HouseAd) {
        try {
            context ?: run {
                findNavController().navigateUp()
                return
            }
            val options = RequestOptions().placeholder(R.color.color_primary_light)
            // The source is passed along because seeded ads with source 10 hold drawable names in
            // cover and icon.
            Glide.with(this).load(requireContext().resolveIconSource(ad.source, ad.cover))
                .apply(options)
                .into(binding.cover)
            Glide.with(this).load(requireContext().resolveIconSource(ad.source, ad.icon))
                .apply(options).into(binding.icon)
            binding.title.text = ad.title
            binding.desc.text = ad.desc

            // Label order: the ad's own action text; otherwise Install when there is no uri;
            // otherwise Open if that package is installed, else Install.
            if (!ad.action.isNullOrEmpty()) {
                binding.action.text = ad.action
            } else {
                if (ad.uri.isNullOrEmpty()) {
                    binding.action.text = getString(R.string.install)
                } else {
                    if (context!!.isPackageInstalled(ad.uri!!)) {
                        binding.action.text = getString(R.string.open)
                    } else {
                        binding.action.text = getString(R.string.install)
                    }
                }

            }
            // A click opens the ad's uri, raises its priority count and leaves the screen.
            binding.card.setOnClickListener {
                openHouseAd(context!!, ad.uri)
                incPriorityCount(context!!.applicationContext, ad.id)
                findNavController().navigateUp()
            }
            binding.close.setOnClickListener {
                findNavController().navigateUp()
            }
            // Counts a view each time the ad is shown, including when the view is recreated.
            incViewCount(requireActivity(), ad.id)
        } catch (err: Exception) {
            findNavController().navigateUp()
        }
    }
}
