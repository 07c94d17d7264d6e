/*
 * Binds the item_text_edit entry, a FrameLayout containing an image and a text view. inflate
 * builds the tree and passes it to bind. bind returns the binding once both children are found, or
 * throws, naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class ItemTextEditBinding {
    private final FrameLayout rootView;
    /**
     * The same FrameLayout as rootView, offered as a public field.
     */
    public final FrameLayout root;
    public final ImageView photo;
    public final TextView text;

    private ItemTextEditBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.root = frameLayout;
        this.photo = imageView;
        this.text = textView;
    }

    @NonNull
    public static ItemTextEditBinding bind(@NonNull View view) {
        // The cast comes first, so a root of another type throws ClassCastException before either
        // lookup.
        FrameLayout frame = (FrameLayout) view;
        int id = R.id.text_edit_item_photo;
        ImageView photo = ViewBindings.findChildViewById(view, R.id.text_edit_item_photo);
        if (photo != null) {
            // Reached only after text_edit_item_photo was found. If text_edit_item_text is
            // missing, id now names it for the message.
            id = R.id.text_edit_item_text;
            TextView text = ViewBindings.findChildViewById(view, R.id.text_edit_item_text);
            if (text != null) {
                return new ItemTextEditBinding(frame, frame, photo, text);
            }
        }

        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @NonNull
    public static ItemTextEditBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // The parent provides layout params for the root, while the addView below does the
        // attaching.
        View root = layoutInflater.inflate(R.layout.item_text_edit, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
