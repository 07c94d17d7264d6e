/*
 * Shows a help text read from the Firebase Realtime Database path /support/1/<key>, where the key
 * comes from the "data" argument. onViewCreated calls loadSupport, which leaves the screen if the
 * key is missing and otherwise attaches a value listener. Each non-null value hides the progress
 * bar and is rendered as HTML by setHtmlText. Exceptions are sent to Crashlytics rather than
 * thrown.
 */
package com.melvilix.textintamil.tamiltext.helper

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import app.databinding.HelpBinding

class HelpFragment : Fragment() {

    private var binding: HelpBinding? = null

    // Only valid between onCreateView and onDestroyView
    private fun requireBinding(): HelpBinding = binding!!

    private fun loadSupport() {
        try {
            val key = arguments?.getString("data")
            if (key.isNullOrEmpty()) {
                // A null or empty key means there is nothing to look up, so the screen is popped
                // right away.
                findNavController().popBackStack()
            } else {
                // addValueEventListener fires once with the current value and again on each later
                // change at this path, re-rendering the text each time.
                FirebaseDatabase.getInstance().getReference("/support/1/$key")
                    .addValueEventListener(object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            try {
                                // If the path holds no data, the snapshot value is null, nothing
                                // is shown and the progress bar stays visible.
                                if (snapshot.value != null) {
                                    requireBinding().progressBar.visibility = View.GONE
                                    setHtmlText(snapshot.getValue(String::class.java))
                                }
                            } catch (ex: Exception) {
                                // This also catches the NullPointerException from requireBinding
                                // when data arrives after the view has been destroyed.
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }
                        }
                        // A cancelled read is ignored, so the progress bar stays visible with no
                        // message.
                        override fun onCancelled(error: DatabaseError) {}
                    })
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun setHtmlText(htmlText: String?) {
        // From API 24, FROM_HTML_MODE_LEGACY is passed; older versions use the deprecated
        // one-argument fromHtml.
        requireBinding().textContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(htmlText)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HelpBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep views after destruction; later listener callbacks
        // then fail in requireBinding and are caught.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Load support text
        loadSupport()
    }
}
