/*
 * Gives typed, final references to six views of activity_v2_main: a CoordinatorLayout, an extended
 * floating button, a FrameLayout, a TabLayout, a toolbar and a ViewPager2. Every overload without
 * a component argument fills in DataBindingUtil's default component and forwards to a deprecated
 * overload naming R.layout.activity_v2_main. That overload inflates the layout or binds a view
 * already inflated from it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import kr.co.hs.securefile.R;

public abstract class ActivityV2MainBinding extends ViewDataBinding {
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final ExtendedFloatingActionButton floatingActionButton;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * This parameter order is the contract for subclasses. They pass the observed-field count and
     * views cast from their mapped array in exactly this order.
     */
    protected ActivityV2MainBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinatorLayout, ExtendedFloatingActionButton floatingActionButton, FrameLayout frameLayout, TabLayout tabLayout, MaterialToolbar toolbar, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.floatingActionButton = floatingActionButton;
        this.frameLayout = frameLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ActivityV2MainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2MainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only lends layout parameters; with true, the inflated view
        // is also added to root.
        return ViewDataBinding.<ActivityV2MainBinding>inflateInternal(inflater, R.layout.activity_v2_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2MainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and false: the root view comes back detached, without parent-derived layout
        // parameters.
        return ViewDataBinding.<ActivityV2MainBinding>inflateInternal(inflater, R.layout.activity_v2_main, null, false, component);
    }

    public static ActivityV2MainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2MainBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for the view by layout id and casts it to this type.
        return (ActivityV2MainBinding)bind(component, view, R.layout.activity_v2_main);
    }
}
