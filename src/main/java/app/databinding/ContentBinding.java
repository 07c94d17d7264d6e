/*
 * Binds the included content layout, whose root must be a CoordinatorLayout, to its advert frame,
 * progress bar, progress layout and toolbar. ActivityFirstBinding calls bind with the content
 * child. There is no inflate here, so this class only wraps a view tree that already exists.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class ContentBinding {
    private final CoordinatorLayout rootView;
    public final RelativeLayout frameAdvert;
    public final ProgressBar progressBar;
    public final RelativeLayout progressLayout;
    public final Toolbar toolbar;

    private ContentBinding(@NonNull CoordinatorLayout rootView, @NonNull RelativeLayout frameAdvert, @NonNull ProgressBar progressBar, @NonNull RelativeLayout progressLayout, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.frameAdvert = frameAdvert;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ContentBinding bind(@NonNull View view) {
        // id is advanced before each lookup, so when the nested checks fall through it names the
        // first view not found. For example, if frame_advert and progress_bar are present but
        // progress_layout is absent, the exception reports progress_layout.
        int id = R.id.frame_advert;
        RelativeLayout advert = ViewBindings.findChildViewById(view, R.id.frame_advert);
        if (advert != null) {
            id = R.id.progress_bar;
            ProgressBar bar = ViewBindings.findChildViewById(view, R.id.progress_bar);
            if (bar != null) {
                id = R.id.progress_layout;
                RelativeLayout progress = ViewBindings.findChildViewById(view, R.id.progress_layout);
                if (progress != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        // The root cast fails with ClassCastException if the layout root is not a
                        // CoordinatorLayout.
                        return new ContentBinding((CoordinatorLayout) view,
                                advert, bar, progress, toolbar);
                    }
                }
            }
        }
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
