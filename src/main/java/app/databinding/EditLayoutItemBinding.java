/*
 * Binds the edit_layout_item row, a LinearLayout that holds an ImageView and a TextView, so
 * callers can set the picture and title of one entry. inflate creates the view and delegates to
 * bind. bind resolves both children or throws, naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class EditLayoutItemBinding {
    private final LinearLayout rootView;
    /**
     * The same LinearLayout as rootView, exposed as a public field alongside getRoot.
     */
    public final LinearLayout root;
    public final ImageView photo;
    public final TextView title;

    private EditLayoutItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.root = linearLayout;
        this.photo = imageView;
        this.title = textView;
    }

    @NonNull
    public static EditLayoutItemBinding bind(@NonNull View view) {
        // The cast happens before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even when both children exist.
        LinearLayout wrapper = (LinearLayout) view;
        int id = R.id.photo_layout;
        ImageView img = ViewBindings.findChildViewById(view, R.id.photo_layout);
        if (img != null) {
            id = R.id.text_title;
            TextView text = ViewBindings.findChildViewById(view, R.id.text_title);
            if (text != null) {
                return new EditLayoutItemBinding(wrapper, wrapper, img, text);
            }
        }

        // Reached only if a child is missing. id then holds photo_layout or text_title, whichever
        // lookup returned null first.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @NonNull
    public static EditLayoutItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        View root = layoutInflater.inflate(R.layout.edit_layout_item, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
