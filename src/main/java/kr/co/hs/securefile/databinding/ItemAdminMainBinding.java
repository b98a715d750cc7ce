/*
 * Declares the item_admin_main layout binding, which exposes no view fields and carries a single
 * bindable String, label. setLabel is abstract so the concrete binding can store the value and
 * schedule a rebind, and getLabel returns whatever was last stored. The static inflate and bind
 * overloads all resolve to the base class with the item_admin_main layout id. Those without a
 * component argument substitute the library default.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public abstract class ItemAdminMainBinding extends ViewDataBinding {
    /**
     * Last label passed to setLabel; null is allowed.
     */
    @Bindable
    protected String mLabel;

    /**
     * No views are passed in; the concrete binding keeps its own reference to the root.
     */
    protected ItemAdminMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setLabel(@Nullable String label);

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @NonNull
    public static ItemAdminMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAdminMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemAdminMainBinding>inflateInternal(inflater, R.layout.item_admin_main, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAdminMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAdminMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemAdminMainBinding>inflateInternal(inflater, R.layout.item_admin_main, null, false, component);
    }

    public static ItemAdminMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAdminMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an item_admin_main layout.
        return (ItemAdminMainBinding)bind(component, view, R.layout.item_admin_main);
    }
}
