/*
 * Gives typed, final references to five views of activity_v2_file_explorer: its CoordinatorLayout
 * root, two FrameLayouts, a floating button and a toolbar. Each overload without a component
 * argument fills in DataBindingUtil's default component and forwards to a deprecated overload
 * naming R.layout.activity_v2_file_explorer. That overload either inflates the layout or binds a
 * view already inflated from it.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kr.co.hs.securefile.R;

public abstract class ActivityV2FileExplorerBinding extends ViewDataBinding {
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final FrameLayout fileExplorerContainer;

    /**
     * Mapped from the id fileexplorer_fragment; this is a second FrameLayout, separate from
     * fileExplorerContainer.
     */
    @NonNull
    public final FrameLayout fileexplorerFragment;

    @NonNull
    public final FloatingActionButton floatingActionButton;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Subclasses pass views cast from their mapped array in this parameter order.
     * ActivityV2FileExplorerBindingImpl passes 0 for _localFieldCount, as it observes no fields.
     */
    protected ActivityV2FileExplorerBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinatorLayout, FrameLayout fileExplorerContainer, FrameLayout fileexplorerFragment, FloatingActionButton floatingActionButton, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.fileExplorerContainer = fileExplorerContainer;
        this.fileexplorerFragment = fileexplorerFragment;
        this.floatingActionButton = floatingActionButton;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only lends layout parameters; with true, the inflated view
        // is also added to root.
        return ViewDataBinding.<ActivityV2FileExplorerBinding>inflateInternal(inflater, R.layout.activity_v2_file_explorer, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and false, so the root view comes back detached and without parent-derived
        // layout parameters.
        return ViewDataBinding.<ActivityV2FileExplorerBinding>inflateInternal(inflater, R.layout.activity_v2_file_explorer, null, false, component);
    }

    public static ActivityV2FileExplorerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2FileExplorerBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for the view by layout id and casts it to this type.
        return (ActivityV2FileExplorerBinding)bind(component, view, R.layout.activity_v2_file_explorer);
    }
}
