/*
 * Gives typed access to the two views of the layout_app layout, a RecyclerView and the app's
 * RefreshLayout, and provides the usual ways to obtain the binding. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.layout_app, and bind casts what the library
 * returns for an existing view. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The class declares no bindable variable, so it has no
 * setter or getter beyond the two view fields.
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
import kr.co.hs.securefile.legacy.RefreshLayout;

public abstract class LayoutAppBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RefreshLayout swipeRefreshLayout;

    /**
     * The subclass passes a local field count of zero, since nothing observable is bound in this
     * layout.
     */
    protected LayoutAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView, RefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static LayoutAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The type argument only fixes the return type; the layout id decides which binding is
        // built.
        return ViewDataBinding.<LayoutAppBinding>inflateInternal(inflater, R.layout.layout_app, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and leaves the view detached.
        return ViewDataBinding.<LayoutAppBinding>inflateInternal(inflater, R.layout.layout_app, null, false, component);
    }

    public static LayoutAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutAppBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding the library builds for this view and layout id, cast to this type.
        return (LayoutAppBinding)bind(component, view, R.layout.layout_app);
    }
}
