/*
 * Declares the typed handle for the selection list layout: four non-null view fields, filled once
 * by a subclass constructor, plus static entry points to obtain it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the activity_v2_selection_list resource, and both bind
 * overloads end in ViewDataBinding.bind with that same id. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(), so most callers only choose whether and
 * where to attach the inflated tree.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.RxRecyclerView;

public abstract class ActivityV2SelectionListBinding extends ViewDataBinding {
    @NonNull
    public final RxRecyclerView fileListView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvEmptyMessage;

    /**
     * _localFieldCount sizes the base class's table of observed sources; the subclass passes 0
     * because this layout observes nothing.
     */
    protected ActivityV2SelectionListBinding(Object _bindingComponent, View _root, int _localFieldCount, RxRecyclerView fileListView, SwipeRefreshLayout swipeRefreshLayout, MaterialToolbar toolbar, TextView tvEmptyMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileListView = fileListView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.tvEmptyMessage = tvEmptyMessage;
    }

    /**
     * attachToRoot has effect only when root is non-null; with false, root just supplies layout
     * parameters and the returned tree stays unattached.
     */
    @NonNull
    public static ActivityV2SelectionListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2SelectionListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityV2SelectionListBinding>inflateInternal(inflater, R.layout.activity_v2_selection_list, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2SelectionListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2SelectionListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and no attachment, so the inflated root gets no layout parameters
        // from any parent until the caller adds it somewhere.
        return ViewDataBinding.<ActivityV2SelectionListBinding>inflateInternal(inflater, R.layout.activity_v2_selection_list, null, false, component);
    }

    /**
     * The view is expected to be the root of an inflated activity_v2_selection_list tree, since
     * bind resolves the binding class from that layout id.
     */
    public static ActivityV2SelectionListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2SelectionListBinding bind(@NonNull View view, @Nullable Object component) {
        // The deprecated form lets a caller pass a specific binding component instead of the
        // default one.
        return (ActivityV2SelectionListBinding)bind(component, view, R.layout.activity_v2_selection_list);
    }
}
