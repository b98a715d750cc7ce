/*
 * Holds typed references to the views of the layout_admin_disable_lock_for_support layout and the
 * DisableLockViewModel variable the layout binds to. The views are an app bar, a toolbar, a
 * content area, a support-code input, a token label and a confirm button. Every static inflate and
 * bind method passes R.layout.layout_admin_disable_lock_for_support to ViewDataBinding, which
 * builds the concrete binding. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). setVm is abstract so the concrete subclass can flag the
 * change and schedule a rebind, while getVm only reads the protected field.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.ui.admin.DisableLockViewModel;

public abstract class LayoutAdminDisableLockForSupportBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final EditText editSupportCode;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvToken;

    /**
     * May be null until setVm runs; the subclass reads it at bind time and again when the confirm
     * button is clicked.
     */
    @Bindable
    protected DisableLockViewModel mVm;

    /**
     * Receives views the subclass has already located in the inflated hierarchy; _localFieldCount
     * tells the base class how many observable fields this layout tracks.
     */
    protected LayoutAdminDisableLockForSupportBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppBarLayout appBarLayout, Button btnConfirm,
            ConstraintLayout contentLayout, EditText editSupportCode, MaterialToolbar toolbar,
            TextView tvToken) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.btnConfirm = btnConfirm;
        this.contentLayout = contentLayout;
        this.editSupportCode = editSupportCode;
        this.toolbar = toolbar;
        this.tvToken = tvToken;
    }

    /**
     * Abstract because storing the field alone would not mark the bindings dirty or request a
     * rebind.
     */
    public abstract void setVm(@Nullable DisableLockViewModel vm);

    @Nullable
    public DisableLockViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static LayoutAdminDisableLockForSupportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is filled in here; root and attachToRoot keep their usual
        // LayoutInflater meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAdminDisableLockForSupportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal maps the layout id to the concrete binding class; the type argument only
        // fixes the return type.
        return ViewDataBinding.<LayoutAdminDisableLockForSupportBinding>inflateInternal(inflater, R.layout.layout_admin_disable_lock_for_support, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutAdminDisableLockForSupportBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAdminDisableLockForSupportBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so no container layout params are applied and the view is left
        // detached.
        return ViewDataBinding.<LayoutAdminDisableLockForSupportBinding>inflateInternal(inflater, R.layout.layout_admin_disable_lock_for_support, null, false, component);
    }

    public static LayoutAdminDisableLockForSupportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutAdminDisableLockForSupportBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Returns the binding the library builds for this view and layout id, cast to this type.
        return (LayoutAdminDisableLockForSupportBinding)bind(component, view, R.layout.layout_admin_disable_lock_for_support);
    }
}
