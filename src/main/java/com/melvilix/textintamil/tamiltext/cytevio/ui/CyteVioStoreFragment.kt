/*
 * Shows a screen of house ads. Ads fetched from the view model fill an adapter view placed in the
 * bottom frame, and a native ad provider loads into the top frame. The binding and the provider
 * exist only from view creation to onDestroyView, and a new adapter and provider are built each
 * time the view is recreated. An empty ad list shows a retry toast and leaves the screen by
 * popping the back stack.
 */
package com.melvilix.textintamil.tamiltext.cytevio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.databinding.CyteVioStoreBinding
import ads.interstitial.NativeProvider
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import cytevio.CyteVioViewModel
import views.HouseAdAdapter

class CyteVioStoreFragment : Fragment() {

    private var _binding: CyteVioStoreBinding? = null
    /**
     * Throws outside the view's lifetime, so it is read only between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private var houseAdAdapter: HouseAdAdapter? = null
    private val viewModel: CyteVioViewModel by viewModels()
    private var nativeProvider: NativeProvider? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = CyteVioStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        nativeProvider?.destroy()
        nativeProvider = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let { houseAdAdapter = HouseAdAdapter(it) }
        binding.frameAdvertBottom.removeAllViews()
        binding.frameAdvertBottom.addView(houseAdAdapter)
        // A null result from getAds leaves the screen without house ads. Observing on
        // viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getAds(10)?.observe(viewLifecycleOwner) { handleAdsList(it) }

        activity?.let {
            nativeProvider = NativeProvider(it, binding.frameAdvertTop).apply { reload() }
        }
    }

    private fun handleAdsList(list: List<HouseAd>) {
        if (list.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.error_please_try_again), Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        } else {
            houseAdAdapter?.setAds(list, 2)
        }
    }

    companion object
}
