/*
 * Declares the typed binding for the activity_admin_disable_lock_settings layout. It exposes the
 * email field and holds the activity as its one bindable variable, act. Every static inflate and
 * bind entry point ends in the data binding library's inflateInternal or bind with this layout's
 * id, and the library picks the concrete subclass to build. The overloads without a component pass
 * the default component from DataBindingUtil. setAct is abstract so that the concrete subclass can
 * mark its state dirty and schedule a rebind whenever the activity changes.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.ui.admin.AdminDisableLockSettingsActivity;

public abstract class ActivityAdminDisableLockSettingsBinding extends ViewDataBinding {
    @NonNull
    public final EditText editEmail;

    /**
     * The layout expressions read this during a rebind. Set it through setAct, because assigning
     * the field directly marks nothing dirty and schedules no rebind.
     */
    @Bindable
    protected AdminDisableLockSettingsActivity mAct;

    protected ActivityAdminDisableLockSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editEmail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editEmail = editEmail;
    }

    public abstract void setAct(@Nullable AdminDisableLockSettingsActivity act);

    @Nullable
    public AdminDisableLockSettingsActivity getAct() {
        return mAct;
    }

    @NonNull
    public static ActivityAdminDisableLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAdminDisableLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a null root the view is inflated without parent layout params, and attachToRoot has
        // an effect only when root is non-null.
        return ViewDataBinding.<ActivityAdminDisableLockSettingsBinding>inflateInternal(inflater, R.layout.activity_admin_disable_lock_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAdminDisableLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAdminDisableLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityAdminDisableLockSettingsBinding>inflateInternal(inflater, R.layout.activity_admin_disable_lock_settings, null, false, component);
    }

    public static ActivityAdminDisableLockSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAdminDisableLockSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of this layout. The cast holds only if the library returns
        // this layout's binding type for it.
        return (ActivityAdminDisableLockSettingsBinding)bind(component, view, R.layout.activity_admin_disable_lock_settings);
    }
}
