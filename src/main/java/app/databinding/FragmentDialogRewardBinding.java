/*
 * Binds the fragment_dialog_reward layout: a RelativeLayout root with a watch button, a close
 * image and six text views for balance, coin use, description, error, title and watch label. bind
 * walks the eight lookups as a nested chain and builds the binding only after all of them succeed.
 * Any null stops the chain, and the shared tail throws with the resource name of the id being
 * checked. inflate supplies the root by inflating the layout, and getRoot returns it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class FragmentDialogRewardBinding {
    /**
     * The same view passed to bind. It is kept private and exposed through getRoot.
     */
    private final RelativeLayout rootView;
    public final Button buttonWatch;
    public final ImageView photoClose;
    public final TextView textBalance;
    public final TextView textCoinUse;
    public final TextView textDescription;
    public final TextView textError;
    public final TextView textTitle;
    public final TextView textWatch;

    private FragmentDialogRewardBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonWatch, @NonNull ImageView photoClose, @NonNull TextView textBalance, @NonNull TextView textCoinUse, @NonNull TextView textDescription, @NonNull TextView textError, @NonNull TextView textTitle, @NonNull TextView textWatch) {
        this.rootView = rootView;
        this.buttonWatch = buttonWatch;
        this.photoClose = photoClose;
        this.textBalance = textBalance;
        this.textCoinUse = textCoinUse;
        this.textDescription = textDescription;
        this.textError = textError;
        this.textTitle = textTitle;
        this.textWatch = textWatch;
    }

    @NonNull
    public static FragmentDialogRewardBinding bind(@NonNull View view) {
        // Checks run in this order: button_watch, photo_close, text_balance, text_coin_use,
        // text_description, text_error, text_title, text_watch. id moves one step ahead of each
        // lookup.
        int id = R.id.button_watch;
        Button btn_watch = ViewBindings.findChildViewById(view, R.id.button_watch);
        if (btn_watch != null) {
            id = R.id.photo_close;
            ImageView photo_close = ViewBindings.findChildViewById(view, R.id.photo_close);
            if (photo_close != null) {
                id = R.id.text_balance;
                TextView text_balance = ViewBindings.findChildViewById(view, R.id.text_balance);
                if (text_balance != null) {
                    id = R.id.text_coin_use;
                    TextView text_coin = ViewBindings.findChildViewById(view, R.id.text_coin_use);
                    if (text_coin != null) {
                        id = R.id.text_description;
                        TextView text_desc = ViewBindings.findChildViewById(view, R.id.text_description);
                        if (text_desc != null) {
                            id = R.id.text_error;
                            TextView text_error = ViewBindings.findChildViewById(view, R.id.text_error);
                            if (text_error != null) {
                                id = R.id.text_title;
                                // text_title is also an id in the exit dialogs and the edit-item
                                // layout. The lookup stays inside this view's descendants, so it
                                // only finds the one in this dialog.
                                TextView text_title = ViewBindings.findChildViewById(view, R.id.text_title);
                                if (text_title != null) {
                                    id = R.id.text_watch;
                                    TextView text_watch = ViewBindings.findChildViewById(view, R.id.text_watch);
                                    if (text_watch != null) {
                                        // Six TextViews are passed by position. Their order must
                                        // match the constructor's parameters, since the compiler
                                        // cannot catch a swap between arguments of the same type.
                                        return new FragmentDialogRewardBinding((RelativeLayout) view,
                                                btn_watch,
                                                photo_close,
                                                text_balance,
                                                text_coin,
                                                text_desc,
                                                text_error,
                                                text_title,
                                                text_watch);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: every view through text_error exists but text_title does not. id equals
        // text_title here, so the NullPointerException message names it.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @NonNull
    public static FragmentDialogRewardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // attachToRoot is not forwarded to the inflater. It decides only whether addView is called
        // on the parent afterwards.
        View root = layoutInflater.inflate(R.layout.fragment_dialog_reward, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
