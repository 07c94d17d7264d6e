/*
 * Binds the fragment_dialog_download layout. Its RelativeLayout root holds two buttons, an advert
 * frame, an action row, an image, a progress bar and three text views. bind looks up the nine
 * children one after another, each lookup nested in the previous success, and builds the binding
 * only when every one is present. Otherwise it throws, naming the first missing id. inflate
 * creates the view tree from the layout and passes its root to bind, and getRoot returns that
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class FragmentDialogDownloadBinding {
    /**
     * Root of the inflated layout. No public field holds it, so it is reached only through
     * getRoot.
     */
    private final RelativeLayout rootView;
    public final Button buttonClose;
    public final Button buttonUse;
    /**
     * Typed as FrameLayout here, while the same id is a RelativeLayout in ContentBinding and the
     * exit dialogs. Each layout file decides the type, and a mismatch raises ClassCastException in
     * bind.
     */
    public final FrameLayout frameAdvert;
    public final LinearLayout layoutAction;
    public final ImageView photoDownload;
    public final ProgressBar progressBar;
    public final TextView textCancel;
    public final TextView textDownloading;
    public final TextView textProgress;

    private FragmentDialogDownloadBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonClose, @NonNull Button buttonUse, @NonNull FrameLayout frameAdvert, @NonNull LinearLayout layoutAction, @NonNull ImageView photoDownload, @NonNull ProgressBar progressBar, @NonNull TextView textCancel, @NonNull TextView textDownloading, @NonNull TextView textProgress) {
        this.rootView = rootView;
        this.buttonClose = buttonClose;
        this.buttonUse = buttonUse;
        this.frameAdvert = frameAdvert;
        this.layoutAction = layoutAction;
        this.photoDownload = photoDownload;
        this.progressBar = progressBar;
        this.textCancel = textCancel;
        this.textDownloading = textDownloading;
        this.textProgress = textProgress;
    }

    @NonNull
    public static FragmentDialogDownloadBinding bind(@NonNull View view) {
        // The initial id is button_close, so a dialog lacking that button reports it without
        // entering any nested block.
        int id = R.id.button_close;
        Button close = ViewBindings.findChildViewById(view, R.id.button_close);
        if (close != null) {
            id = R.id.button_use;
            Button use = ViewBindings.findChildViewById(view, R.id.button_use);
            if (use != null) {
                id = R.id.frame_advert;
                FrameLayout advert = ViewBindings.findChildViewById(view, R.id.frame_advert);
                if (advert != null) {
                    id = R.id.layout_action;
                    LinearLayout action = ViewBindings.findChildViewById(view, R.id.layout_action);
                    if (action != null) {
                        id = R.id.photo_download;
                        ImageView photo = ViewBindings.findChildViewById(view, R.id.photo_download);
                        if (photo != null) {
                            // progress_bar shares its id with the progress bars in ContentBinding
                            // and LoadingBinding. The lookup searches only this view's
                            // descendants, so each binding finds its own.
                            id = R.id.progress_bar;
                            ProgressBar progress = ViewBindings.findChildViewById(view, R.id.progress_bar);
                            if (progress != null) {
                                id = R.id.text_cancel;
                                TextView cancel = ViewBindings.findChildViewById(view, R.id.text_cancel);
                                if (cancel != null) {
                                    id = R.id.text_downloading;
                                    TextView downloading = ViewBindings.findChildViewById(view, R.id.text_downloading);
                                    if (downloading != null) {
                                        id = R.id.text_progress;
                                        TextView textProgress = ViewBindings.findChildViewById(view, R.id.text_progress);
                                        if (textProgress != null) {
                                            // The arguments follow the constructor's order.
                                            // Swapping two TextViews here would still compile but
                                            // bind the wrong fields, since textCancel,
                                            // textDownloading and textProgress share a type.
                                            return new FragmentDialogDownloadBinding((RelativeLayout) view,
                                                    close,
                                                    use,
                                                    advert,
                                                    action,
                                                    photo,
                                                    progress,
                                                    cancel,
                                                    downloading,
                                                    textProgress);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Worked case: the first five views are present and progress_bar is absent. id was set to
        // progress_bar just before its lookup, so the message ends with that resource's full name
        // from getResourceName.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @NonNull
    public static FragmentDialogDownloadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // The parent is given only so the root gets layout params from it. When attachToRoot is
        // true, the root is then added to that parent by addView.
        View root = layoutInflater.inflate(R.layout.fragment_dialog_download, viewGroup, false);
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
