/*
 * Presents the first-run consent screen. Accepting clears the onboarding flag and leaves the
 * screen, while back finishes the activity. The consent text gets two underlined tappable ranges
 * that open the privacy and terms help pages. When remote config enables it, acceptance first sets
 * the interstitial counter to the configured frequency and navigates up inside the block passed to
 * runWithAdGate.
 */
package com.melvilix.textintamil.tamiltext.first

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.melvilix.textintamil.tamiltext.R
import app.databinding.OnboardBinding
import app.settings.AppPrefs
import app.settings.RemoteConfig
import app.util.openHelpFragment
import app.util.runWithAdGate

class OnboardFragment : Fragment() {

    private var _binding: OnboardBinding? = null
    private val binding get() = _binding!!

    /* === back press closes the app === */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = OnboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
        binding.buttonOnboard.setOnClickListener(::onAcceptClicked)
        setupConsentText()
    }

    private fun onAcceptClicked(view: View) {
        // The flag is written before any navigation, so it is cleared even if the code below
        // throws.
        AppPrefs.setOnboard(false)
        // show ads
        if (RemoteConfig.isOnboardAdvert && activity != null) {
            try {
                // This sets the counter straight to the configured frequency, where the sticker
                // and exit screens only increment it.
                AppPrefs.setCountInter(RemoteConfig.admobInterstitialFrequency)
                // This needs FirstActivity as host. If the cast or the gate throws, the catch
                // navigates to firstFragment instead of going up.
                runWithAdGate((activity as FirstActivity).getInterstitialProvider(), activity, true) {
                    findNavController().navigateUp()
                }
            } catch (e: Exception) {
                findNavController().navigate(R.id.firstFragment)
            }
        } else {
            findNavController().navigateUp()
        }
    }

    private fun setupConsentText() {
        // create spannable
        val textWhole = getString(R.string.user_consent)
        val spannable = SpannableString(textWhole)
        // privacy text
        var start = 44
        spannable.setSpan(object: ClickableSpan(){
            override fun onClick(textView: View) {
                val target = getString(R.string.privacy_policy)
                requireActivity().openHelpFragment("privacy", target)
            }
            override fun updateDrawState(paint: TextPaint) {
                super.updateDrawState(paint)
                paint.isUnderlineText = true
            }
        }, start, start + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        /* terms text */
        start = 63
        spannable.setSpan(object: ClickableSpan(){
            override fun onClick(textView: View) {
                val target = getString(R.string.terms_and_conditions)
                requireActivity().openHelpFragment("terms", target)
            }
            override fun updateDrawState(paint: TextPaint) {
                super.updateDrawState(paint)
                paint.isUnderlineText = true
            }
        }, start, start + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // update view text
        val textView = binding.textUserConsent
        // update text
        textView.text = spannable
        // LinkMovementMethod delivers taps to the ClickableSpans. The transparent highlight hides
        // the background shown while a span is pressed.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setHighlightColor(Color.TRANSPARENT)
    }
}
