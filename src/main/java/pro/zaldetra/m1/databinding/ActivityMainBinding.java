/*
 * Binds the main screen's layout: a header with a domain label and refresh and settings image
 * buttons, a web progress bar and a WebView. inflate creates the hierarchy from activity_main,
 * adds it to a parent only on request, and hands it to bind. bind finds each of the five views by
 * id and builds the holder with final fields. A layout missing any of them fails at bind time
 * rather than later when a field is used.
 */
package pro.zaldetra.m1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pro.zaldetra.m1.R;

public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageButton btnHeaderRefresh;
    public final ImageButton btnHeaderSettings;
    public final ProgressBar progressBarWeb;
    public final TextView txtHeaderDomain;
    public final WebView webViewMain;

    private ActivityMainBinding(LinearLayout rootView,
            ImageButton btnHeaderRefresh, ImageButton btnHeaderSettings,
            ProgressBar progressBarWeb, TextView txtHeaderDomain, WebView webViewMain) {
        this.rootView = rootView;
        this.btnHeaderRefresh = btnHeaderRefresh;
        this.btnHeaderSettings = btnHeaderSettings;
        this.progressBarWeb = progressBarWeb;
        this.txtHeaderDomain = txtHeaderDomain;
        this.webViewMain = webViewMain;
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Uses a null parent and false, so the root comes back detached and the caller decides
        // where to place it.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating with false and then calling addView keeps the root from being attached twice.
        // A null parent with attach true throws at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    /**
     * Lookups run in field-name order and stop at the first missing view. If both btnHeaderRefresh
     * and webViewMain were absent, only btnHeaderRefresh would be reported.
     */
    public static ActivityMainBinding bind(View rootView) {
        int id;
        id = R.id.btnHeaderRefresh;
        // findChildViewById searches only the root's descendants, so an id set on the root view
        // itself is not matched.
        ImageButton btnHeaderRefresh = ViewBindings.findChildViewById(rootView, id);
        if (btnHeaderRefresh == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnHeaderSettings;
        ImageButton btnHeaderSettings = ViewBindings.findChildViewById(rootView, id);
        if (btnHeaderSettings == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.progressBarWeb;
        ProgressBar progressBarWeb = ViewBindings.findChildViewById(rootView, id);
        if (progressBarWeb == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.txtHeaderDomain;
        TextView txtHeaderDomain = ViewBindings.findChildViewById(rootView, id);
        if (txtHeaderDomain == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.webViewMain;
        WebView webViewMain = ViewBindings.findChildViewById(rootView, id);
        if (webViewMain == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The cast throws ClassCastException unless activity_main's root element is a
        // LinearLayout.
        return new ActivityMainBinding((LinearLayout) rootView,
            btnHeaderRefresh, btnHeaderSettings, progressBarWeb, txtHeaderDomain, webViewMain);
    }
}
