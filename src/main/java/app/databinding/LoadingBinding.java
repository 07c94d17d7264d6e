/*
 * Wraps an existing loading layout rooted at a LinearLayout. There is no inflate, so callers such
 * as FragmentCropBinding pass in a view already in the tree.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

/**
 * rootView, root and loadingView are the same LinearLayout; progressBar is its progress_bar child.
 */
public final class LoadingBinding {
    private final LinearLayout rootView;
    public final LinearLayout root;
    public final LinearLayout loadingView;
    public final ProgressBar progressBar;

    private LoadingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.root = linearLayout;
        this.loadingView = linearLayout;
        this.progressBar = progressBar;
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View view) {
        // A null view raises NullPointerException with the message rootView. Otherwise the view is
        // cast to LinearLayout, which fails with ClassCastException for other types.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            LinearLayout layout = (LinearLayout) view;
            return new LoadingBinding(layout, layout, ViewBindings.findChildViewById(layout, R.id.progress_bar));
        }
    }
}
