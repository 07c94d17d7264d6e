/*
 * Asks the user to confirm leaving the app and shows a native ad slot taken from the hosting
 * FirstActivity. The dialog has no title and is not cancelable, so only the exit or stay button
 * closes it. The ad provider is detached whenever the dialog's view is destroyed, and also when
 * the user chooses to stay.
 */
package com.melvilix.textintamil.tamiltext.first

import ads.interstitial.NativeProvider
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import app.databinding.FragmentDialogExitBinding
import app.settings.AppPrefs
import views.AdvertViews

class ExitDialogFragment : DialogFragment() {

    private var _binding: FragmentDialogExitBinding? = null
    private val binding get() = _binding!!

    private var nativeProvider: NativeProvider? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogExitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        nativeProvider?.detach()
        nativeProvider = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.buttonExit.setOnClickListener(::onExitClicked)
        binding.buttonNo.setOnClickListener(::onStayClicked)
        activity?.let {
            // The host must be FirstActivity, since any other activity makes this cast throw
            // ClassCastException. When the host has no provider, the ad frame is hidden instead.
            nativeProvider = (it as FirstActivity).getNativeProvider()
            if (nativeProvider != null) {
                nativeProvider!!.showAd(binding.frameAdvert, activity)
            } else {
                AdvertViews.hideFrame(binding.frameAdvert)
            }
        }
    }

    private fun onExitClicked(view: View) {
        findNavController().navigateUp()
        // The dialog is popped first and then the activity finishes, so nothing more is shown.
        activity?.finish()
    }

    private fun onStayClicked(view: View) {
        // Unlike exit, staying adds to the shared AppPrefs counter that sticker picks also
        // increment.
        nativeProvider?.detach()
        findNavController().navigateUp()
        AppPrefs.incrementCountInter()
    }
}
