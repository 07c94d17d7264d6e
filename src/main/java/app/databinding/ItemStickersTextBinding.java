/*
 * Wraps the item_stickers_text layout, which is one ImageView, exposing it as both root and image.
 * inflate creates the view, and bind casts it without searching for children.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilix.textintamil.tamiltext.R;

public final class ItemStickersTextBinding {
    private final ImageView rootView;
    public final ImageView image;

    private ItemStickersTextBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.image = imageView;
    }

    @NonNull
    public static ItemStickersTextBinding bind(@NonNull View view) {
        // The explicit null check gives a NullPointerException with the message rootView. A view
        // that is not an ImageView instead fails at the cast with ClassCastException.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            ImageView image = (ImageView) view;
            return new ItemStickersTextBinding(image, image);
        }
    }

    @NonNull
    public static ItemStickersTextBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // Inflated detached, then added by hand when attachToRoot is true.
        View root = layoutInflater.inflate(R.layout.item_stickers_text, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ImageView getRoot() {
        return this.rootView;
    }
}
