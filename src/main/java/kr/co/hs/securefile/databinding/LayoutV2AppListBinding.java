/*
 * Declares the typed handle for the app list layout: a recycler view, the coordinator root, an
 * extended floating action button, a refresh layout and an empty-message text, all public final
 * fields set once in the constructor. The inflate overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated ones, which pass
 * layout_v2_app_list to inflateInternal. The single-argument inflate ends up with no parent and
 * attachToRoot false. The bind overloads wrap an already inflated view the same way and cast the
 * base result to this type.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.legacy.RefreshLayout;
import kr.co.hs.securefile.v2.RxRecyclerView;

public abstract class LayoutV2AppListBinding extends ViewDataBinding {
    @NonNull
    public final RxRecyclerView appListView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final ExtendedFloatingActionButton floatingActionButton;

    @NonNull
    public final RefreshLayout swipeRefreshLayout;

    @NonNull
    public final TextView tvEmptyMessage;

    /**
     * _localFieldCount is the number of observed fields the base class tracks;
     * LayoutV2AppListBindingImpl passes 0 and supplies the views already looked up and cast.
     */
    protected LayoutV2AppListBinding(Object _bindingComponent, View _root, int _localFieldCount, RxRecyclerView appListView, CoordinatorLayout coordinatorLayout, ExtendedFloatingActionButton floatingActionButton, RefreshLayout swipeRefreshLayout, TextView tvEmptyMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appListView = appListView;
        this.coordinatorLayout = coordinatorLayout;
        this.floatingActionButton = floatingActionButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tvEmptyMessage = tvEmptyMessage;
    }

    @NonNull
    public static LayoutV2AppListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2AppListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated tree to root; false only uses root, when given, to
        // resolve the layout params of the new root.
        return ViewDataBinding.<LayoutV2AppListBinding>inflateInternal(inflater, R.layout.layout_v2_app_list, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2AppListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2AppListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated root is returned unattached and
        // its XML layout params are not resolved against any parent.
        return ViewDataBinding.<LayoutV2AppListBinding>inflateInternal(inflater, R.layout.layout_v2_app_list, null, false, component);
    }

    public static LayoutV2AppListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2AppListBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base bind which binding class to build for the view, and the
        // result is cast to this type.
        return (LayoutV2AppListBinding)bind(component, view, R.layout.layout_v2_app_list);
    }
}
