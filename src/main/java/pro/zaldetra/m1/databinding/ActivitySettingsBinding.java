/*
 * Gives the settings screen typed access to its logout and save buttons, the domain radio group
 * with its two options, and the app version label. inflate loads activity_settings, attaches it to
 * a parent only when asked, and delegates to bind. bind looks up all six views and stops with an
 * exception at the first absent one. The resulting object's fields are final: it keeps the root
 * and the views exactly as found when bind ran.
 */
package pro.zaldetra.m1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pro.zaldetra.m1.R;

public final class ActivitySettingsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button btnLogout;
    public final Button btnSaveDomain;
    public final RadioButton radioDomainPrimary;
    public final RadioButton radioDomainSupplies;
    /**
     * Resolved by its own id from the root, separately from the two RadioButton fields.
     */
    public final RadioGroup radioGroupDomain;
    public final TextView txtAppVersion;

    private ActivitySettingsBinding(LinearLayout rootView, Button btnLogout, Button btnSaveDomain,
            RadioButton radioDomainPrimary, RadioButton radioDomainSupplies,
            RadioGroup radioGroupDomain, TextView txtAppVersion) {
        this.rootView = rootView;
        this.btnLogout = btnLogout;
        this.btnSaveDomain = btnSaveDomain;
        this.radioDomainPrimary = radioDomainPrimary;
        this.radioDomainSupplies = radioDomainSupplies;
        this.radioGroupDomain = radioGroupDomain;
        this.txtAppVersion = txtAppVersion;
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        // With no parent and no attach, the root returned by getRoot is detached and ready for the
        // caller to place.
        return inflate(inflater, null, false);
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot stays false so the explicit addView below is the only attach. parent may be
        // null only when attach is false.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    public static ActivitySettingsBinding bind(View rootView) {
        // id is reassigned before every lookup so that the exception text, via getResourceName,
        // names exactly the view that was missing, for example pro.zaldetra.m1:id/btnSaveDomain.
        int id;
        id = R.id.btnLogout;
        Button btnLogout = ViewBindings.findChildViewById(rootView, id);
        if (btnLogout == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.btnSaveDomain;
        Button btnSaveDomain = ViewBindings.findChildViewById(rootView, id);
        if (btnSaveDomain == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.radioDomainPrimary;
        RadioButton radioDomainPrimary = ViewBindings.findChildViewById(rootView, id);
        if (radioDomainPrimary == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.radioDomainSupplies;
        RadioButton radioDomainSupplies = ViewBindings.findChildViewById(rootView, id);
        if (radioDomainSupplies == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // The group is checked after both radio buttons, so a layout that lacks the whole group
        // reports the first missing radio button instead.
        id = R.id.radioGroupDomain;
        RadioGroup radioGroupDomain = ViewBindings.findChildViewById(rootView, id);
        if (radioGroupDomain == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        id = R.id.txtAppVersion;
        TextView txtAppVersion = ViewBindings.findChildViewById(rootView, id);
        if (txtAppVersion == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

        // Builds the holder only after all six lookups succeed. The LinearLayout cast throws if
        // the layout's root has another type.
        return new ActivitySettingsBinding((LinearLayout) rootView,
            btnLogout, btnSaveDomain, radioDomainPrimary, radioDomainSupplies, radioGroupDomain, txtAppVersion);
    }
}
