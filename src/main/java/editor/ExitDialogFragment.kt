/*
 * Confirmation dialog shown when leaving the editor. It inflates its own binding, wires Exit and
 * No, and lends its ad frame to a NativeProvider that the host sets through setNativeAd before
 * showing it. The provider belongs to the host; the dialog only shows the ad in onViewCreated and
 * detaches it in onDestroyView.
 */
package editor

import ads.interstitial.NativeProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import app.databinding.FragmentDialogEditExitBinding
import views.AdvertViews

/**
 * The editor's leave dialog, shown on the editor's child fragment manager with the editor's
 * native ad: Exit closes the dialog and pops the editor, No only closes the dialog.
 */
class ExitDialogFragment : DialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private var binding: FragmentDialogEditExitBinding? = null

    /**
     * Stays null when the host set none; the ad frame is then hidden.
     */
    private var nativeAd: NativeProvider? = null

    /**
     * Must be called before the view is created, since onViewCreated reads the field only once.
     */
    fun setNativeAd(provider: NativeProvider?) {
        nativeAd = provider
    }

    /**
     * Inflated with attachToParent false; the dialog adds the root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentDialogEditExitBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after the dialog window exists, so width matches the screen while height wraps the
        // content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Safe to unwrap here because onCreateView has just set the binding.
        val viewBinding = binding!!
        viewBinding.buttonNo.setOnClickListener { dismiss() }
        viewBinding.buttonExit.setOnClickListener {
            // The controller is taken before dismiss while the dialog is still attached under the
            // editor, and pop then removes the editor's destination.
            val navController = findNavController()
            dismiss()
            navController.popBackStack()
        }
        val ad = nativeAd
        // activity may be null here; that value is passed on to showAd as it is.
        if (ad != null) ad.showAd(viewBinding.frameAdvert, activity) else AdvertViews.hideFrame(viewBinding.frameAdvert)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad leaves frameAdvert before the binding is dropped; the editor keeps the provider.
        nativeAd?.detach()
        // Drops the view references so the binding does not hold the destroyed view.
        binding = null
    }
}
