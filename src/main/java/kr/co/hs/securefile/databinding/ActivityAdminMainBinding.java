/*
 * Typed binding for the activity_admin_main layout. It exposes the layout's RecyclerView and
 * declares no bindable variables. Every inflate and bind overload ends in the data binding
 * library's inflateInternal or bind with this layout's id, and the library decides which concrete
 * subclass to build. The short overloads fill in the default component from DataBindingUtil.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.hs.securefile.R;

public abstract class ActivityAdminMainBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The local field count goes straight to the base class. The concrete subclass passes 0 here
     * because it observes nothing.
     */
    protected ActivityAdminMainBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ActivityAdminMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAdminMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityAdminMainBinding>inflateInternal(inflater, R.layout.activity_admin_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAdminMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAdminMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with false returns a detached root that has no parent layout params, ready
        // to be passed to setContentView or added by hand.
        return ViewDataBinding.<ActivityAdminMainBinding>inflateInternal(inflater, R.layout.activity_admin_main, null, false, component);
    }

    public static ActivityAdminMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAdminMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be this layout's root. Otherwise the cast to this binding type does not
        // hold.
        return (ActivityAdminMainBinding)bind(component, view, R.layout.activity_admin_main);
    }
}
