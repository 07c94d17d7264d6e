/*
 * A dialog shows the coin balance from the activity-scoped CoinViewModel and offers a button that
 * asks the hosting FirstActivity to play a rewarded ad. The view binding is created in
 * onCreateView, used by onViewCreated and the balance observer, and cleared in onDestroyView, so
 * binding access is valid only between those calls. The close image dismisses the dialog.
 */
package app.coins

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.coin.dao.CoinViewModel
import app.databinding.FragmentDialogRewardBinding
import views.show as makeVisible
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.first.FirstActivity

class CoinBalanceDialog : DialogFragment() {

    companion object

    private var binding: FragmentDialogRewardBinding? = null
    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null then.
     */
    private fun requireBinding(): FragmentDialogRewardBinding = binding!!

    /**
     * Scoped to the host activity, so this is the same CoinViewModel instance the activity and its
     * other fragments use.
     */
    private val viewModel: CoinViewModel by activityViewModels()

    private fun onWatchClicked(view: View) {
        // The host must be FirstActivity, because the cast is unchecked.
        activity?.let {
            (it as FirstActivity).playRewardedAd()
        }
    }

    private fun onCloseClicked(view: View) {
        // Lets the close button dismiss the dialog even after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside taps no longer dismiss the dialog, so the close image is
            // the only way out.
            this@CoinBalanceDialog.setCancelable(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogRewardBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Widens the window to full screen width once the content exists; the height follows the
        // content.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)

        requireBinding().buttonWatch.setOnClickListener { onWatchClicked(it) }
        requireBinding().photoClose.setOnClickListener { onCloseClicked(it) }

        // Observing with viewLifecycleOwner stops callbacks when the view is destroyed, so the
        // binding is still set inside them. If getCoin returns null, nothing is observed and the
        // balance view keeps its layout state.
        viewModel.getCoin()?.observe(viewLifecycleOwner) { coin ->
            if (coin != null) {
                // A zero or negative amount leaves the balance text untouched; an amount of 50 is
                // formatted into coin_balance and shown.
                if (coin.amount > 0L) {
                    requireBinding().textBalance.makeVisible()
                    requireBinding().textBalance.text = String.format(getString(R.string.coin_balance), coin.amount)
                }
            }
        }
    }
}
