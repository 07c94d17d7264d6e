/*
 * Wraps an item_stickers view whose whole layout is a single ImageView, exposing it as both root
 * and image. inflate builds the view, and bind casts it without any child lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melvilix.textintamil.tamiltext.R;

public final class ItemStickersBinding {
    private final ImageView rootView;
    public final ImageView image;

    private ItemStickersBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.image = imageView;
    }

    @NonNull
    public static ItemStickersBinding bind(@NonNull View view) {
        // A null view fails with a NullPointerException carrying the message rootView, before any
        // cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            ImageView image = (ImageView) view;
            return new ItemStickersBinding(image, image);
        }
    }

    @NonNull
    public static ItemStickersBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, boolean attachToRoot) {
        // The parent is used only for layout params. addView runs when attachToRoot is true.
        View root = inflater.inflate(R.layout.item_stickers, viewGroup, false);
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
