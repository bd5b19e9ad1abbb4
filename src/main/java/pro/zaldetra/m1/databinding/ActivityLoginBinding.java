/*
 * Gives the login screen typed references to its login button, username and password inputs,
 * progress bar and error label. Both inflate overloads load the activity_login layout and pass its
 * root to bind, which can also be called directly on a hierarchy inflated elsewhere. bind looks up
 * every view by id and builds the holder only when all five are found; otherwise it throws. So the
 * public final fields are never null and callers need no checks.
 */
package pro.zaldetra.m1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import pro.zaldetra.m1.R;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because bind casts the layout root to it, and getRoot returns it
     * unchanged.
     */
    private final LinearLayout rootView;

    public final Button btnLogin;
    public final TextInputEditText editPassword;
    public final TextInputEditText editUsername;
    public final ProgressBar progressLogin;
    public final TextView txtLoginError;

    private ActivityLoginBinding(LinearLayout rootView, Button btnLogin, TextInputEditText editPassword,
            TextInputEditText editUsername, ProgressBar progressLogin, TextView txtLoginError) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.editPassword = editPassword;
        this.editUsername = editUsername;
        this.progressLogin = progressLogin;
        this.txtLoginError = txtLoginError;
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Passes no parent and false, so the returned root is detached and has no parent to take
        // layout params from.
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is always false here, so the root is added at most once, by the next line.
        // When attach is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        // One id variable is reused so that each exception names the id that just failed, such as
        // pro.zaldetra.m1:id/btnLogin when the button is absent.
        int id;
        id = R.id.btnLogin;
        Button btnLogin = ViewBindings.findChildViewById(rootView, id);
        if (btnLogin == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.editPassword;
        TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
        if (editPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.editUsername;
        TextInputEditText editUsername = ViewBindings.findChildViewById(rootView, id);
        if (editUsername == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.progressLogin;
        ProgressBar progressLogin = ViewBindings.findChildViewById(rootView, id);
        if (progressLogin == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.txtLoginError;
        TextView txtLoginError = ViewBindings.findChildViewById(rootView, id);
        if (txtLoginError == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // Throws ClassCastException if the layout's root view is not a LinearLayout.
        return new ActivityLoginBinding(
            (LinearLayout) rootView,
            btnLogin, editPassword, editUsername, progressLogin, txtLoginError);
    }
}
