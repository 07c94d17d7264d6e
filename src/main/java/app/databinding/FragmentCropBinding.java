/*
 * Binds the fragment_crop screen: a LinearLayout root with a CropImageView, a RecyclerView of
 * options and an included loading layout. bind checks the three children in order and turns the
 * loading child into a LoadingBinding. It throws, naming the first child not found, if any is
 * missing. inflate builds the tree and calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.melvilix.textintamil.tamiltext.R;

public final class FragmentCropBinding {
    private final LinearLayout rootView;
    public final CropImageView cropPhotoView;
    public final RecyclerView listOptions;
    /**
     * Nested binding for the included loading layout, created from the loading child inside bind.
     */
    public final LoadingBinding loading;

    private FragmentCropBinding(@NonNull LinearLayout rootView, @NonNull CropImageView cropImageView, @NonNull RecyclerView recyclerView, @NonNull LoadingBinding loadingBinding) {
        this.rootView = rootView;
        this.cropPhotoView = cropImageView;
        this.listOptions = recyclerView;
        this.loading = loadingBinding;
    }

    @NonNull
    public static FragmentCropBinding bind(@NonNull View view) {
        int id = R.id.crop_photo_view;
        CropImageView crop = ViewBindings.findChildViewById(view, R.id.crop_photo_view);
        if (crop != null) {
            id = R.id.list_options;
            RecyclerView recycler = ViewBindings.findChildViewById(view, R.id.list_options);
            if (recycler != null) {
                id = R.id.loading;
                // The include is looked up as a plain View because LoadingBinding.bind does its
                // own cast to LinearLayout.
                View loadingView = ViewBindings.findChildViewById(view, R.id.loading);
                if (loadingView != null) {
                    LoadingBinding loading = LoadingBinding.bind(loadingView);
                    return new FragmentCropBinding((LinearLayout) view, crop, recycler, loading);
                }
            }
        }

        // If crop_photo_view is found but list_options is not, id was last set to list_options, so
        // that name is reported.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @NonNull
    public static FragmentCropBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        View root = layoutInflater.inflate(R.layout.fragment_crop, viewGroup, false);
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
