package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * This layout has no required children; rootView and root are the same LinearLayout.
 */
public final class LoadingBinding {
    private final LinearLayout rootView;
    public final LinearLayout root;

    private LoadingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout) {
        this.rootView = rootView;
        this.root = linearLayout;
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View view) {
        // Without this check a null view would pass the cast and yield a binding holding nulls.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            LinearLayout view1 = (LinearLayout) view;
            return new LoadingBinding(view1, view1);
        }
    }
}
