/*
 * Binds the fragment_dialog_edit_exit layout: a RelativeLayout with exit and no buttons, an advert
 * frame, an action row and a title. bind resolves the five children in a fixed order and returns a
 * binding only when all of them exist. Otherwise it throws with the name of the first missing id.
 * inflate creates the tree from the layout and forwards its root to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class FragmentDialogEditExitBinding {
    private final RelativeLayout rootView;
    public final Button buttonExit;
    public final Button buttonNo;
    /**
     * A RelativeLayout in this layout. If the XML declares a different view type, the typed lookup
     * in bind fails with ClassCastException.
     */
    public final RelativeLayout frameAdvert;
    public final LinearLayout layoutAction;
    public final TextView textTitle;

    private FragmentDialogEditExitBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonExit, @NonNull Button buttonNo, @NonNull RelativeLayout frameAdvert, @NonNull LinearLayout layoutAction, @NonNull TextView textTitle) {
        this.rootView = rootView;
        this.buttonExit = buttonExit;
        this.buttonNo = buttonNo;
        this.frameAdvert = frameAdvert;
        this.layoutAction = layoutAction;
        this.textTitle = textTitle;
    }

    @NonNull
    public static FragmentDialogEditExitBinding bind(@NonNull View view) {
        // Each later lookup runs only after the one before it succeeded, so id always names the
        // view whose lookup last failed.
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
                        id = R.id.text_title;
                        TextView textTitle = ViewBindings.findChildViewById(view, R.id.text_title);
                        if (textTitle != null) {
                            // The root itself is cast rather than looked up, since
                            // findChildViewById searches only descendants.
                            return new FragmentDialogEditExitBinding((RelativeLayout) view,
                                    exit,
                                    no,
                                    frame,
                                    linear,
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
    public static FragmentDialogEditExitBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // The root is inflated detached, so the explicit addView below controls attachment. The
        // parent still supplies the root's layout params.
        View root = layoutInflater.inflate(R.layout.fragment_dialog_edit_exit, viewGroup, false);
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
