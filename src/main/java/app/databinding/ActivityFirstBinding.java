/*
 * Wraps the activity_first layout: a DrawerLayout root that holds an included content layout and a
 * NavigationView. inflate builds the view tree and hands its root to bind. bind looks up each
 * required child, wraps the content child in a ContentBinding and returns an object that exposes
 * all of them. If a child is missing, bind throws rather than returning a binding with missing
 * references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityFirstBinding {
    /**
     * This is the same object as drawerLayout, because bind passes the cast root view for both.
     */
    private final DrawerLayout rootView;
    public final ContentBinding content;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;

    private ActivityFirstBinding(
            @NonNull DrawerLayout rootView,
            @NonNull ContentBinding contentBinding,
            @NonNull DrawerLayout drawerLayout,
            @NonNull NavigationView navigationView) {
        this.rootView = rootView;
        this.content = contentBinding;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
    }

    @NonNull
    public static ActivityFirstBinding bind(@NonNull View view) {
        // Tracks which id to report if a lookup fails. It starts at content, so a missing content
        // child is reported by that name.
        int id = R.id.content;
        View contentView = ViewBindings.findChildViewById(view, R.id.content);
        if (contentView != null) {
            // A view missing inside the included layout is reported by ContentBinding.bind, which
            // throws with that layout's own missing id.
            ContentBinding contentBinding = ContentBinding.bind(contentView);
            // Throws ClassCastException when the root is not a DrawerLayout.
            DrawerLayout drawerLayout = (DrawerLayout) view;
            NavigationView nav = ViewBindings.findChildViewById(view,
                    R.id.navigation_view);
            if (nav != null) {
                return new ActivityFirstBinding(drawerLayout, contentBinding, drawerLayout, nav);
            } else {
                id = R.id.navigation_view;
            }
        }
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static ActivityFirstBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityFirstBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // Passing the parent with attachToRoot false lets the inflater apply the parent's layout
        // params to the root without adding it. The view is added explicitly below.
        View root = layoutInflater.inflate(R.layout.activity_first, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }
}
