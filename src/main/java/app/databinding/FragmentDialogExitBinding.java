/*
 * Binds the fragment_dialog_exit layout. Its root is a ScrollView wrapping exit and no buttons, an
 * advert frame, an action row and a title. bind resolves the children in order and reuses the root
 * as the scrollView field. If a child is missing, it throws, naming the first one not found.
 * inflate builds the tree and calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class FragmentDialogExitBinding {
    /**
     * rootView and scrollView hold the same ScrollView, because bind passes the root for both.
     */
    private final ScrollView rootView;
    public final Button buttonExit;
    public final Button buttonNo;
    public final RelativeLayout frameAdvert;
    public final LinearLayout layoutAction;
    public final ScrollView scrollView;
    public final TextView textTitle;

    private FragmentDialogExitBinding(@NonNull ScrollView rootView, @NonNull Button buttonExit, @NonNull Button buttonNo, @NonNull RelativeLayout frameAdvert, @NonNull LinearLayout layoutAction, @NonNull ScrollView scrollView, @NonNull TextView textTitle) {
        this.rootView = rootView;
        this.buttonExit = buttonExit;
        this.buttonNo = buttonNo;
        this.frameAdvert = frameAdvert;
        this.layoutAction = layoutAction;
        this.scrollView = scrollView;
        this.textTitle = textTitle;
    }

    @NonNull
    public static FragmentDialogExitBinding bind(@NonNull View view) {
        // Lookups run nested in the order button_exit, button_no, frame_advert, layout_action,
        // text_title. id is updated before each one, so the exception reports the one that came
        // back null.
        int id = R.id.button_exit;
        Button exit = ViewBindings.findChildViewById(view, R.id.button_exit);
        if (exit != null) {
            id = R.id.button_no;
            Button no = ViewBindings.findChildViewById(view, R.id.button_no);
            if (no != null) {
                id = R.id.frame_advert;
                RelativeLayout frame = ViewBindings.findChildViewById(view, R.id.frame_advert);
                if (frame != null) {
                    id = R.id.layout_action;
                    LinearLayout linear = ViewBindings.findChildViewById(view, R.id.layout_action);
                    if (linear != null) {
                        // The root cast sits between the lookups. A root that is not a ScrollView
                        // therefore fails with ClassCastException only after the first four
                        // children were found.
                        ScrollView scrollView = (ScrollView) view;
                        id = R.id.text_title;
                        TextView textTitle = ViewBindings.findChildViewById(view, R.id.text_title);
                        if (textTitle != null) {
                            return new FragmentDialogExitBinding((ScrollView) view,
                                    exit,
                                    no,
                                    frame,
                                    linear,
                                    scrollView,
                                    textTitle);
                        }
                    }
                }
            }
        }

        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @NonNull
    public static FragmentDialogExitBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // When a parent is given, it only shapes the root's layout params here. Attaching is left
        // to the addView call.
        View root = layoutInflater.inflate(R.layout.fragment_dialog_exit, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }
}
