/*
 * Typed entry point for the settings layout, holding its toolbar, the coordinator layout that
 * wraps the contents, and a frame layout, each assigned once in the constructor. The inflate
 * overloads all end in ViewDataBinding.inflateInternal with activity_v2_settings, and the bind
 * overloads end in ViewDataBinding.bind with that same id. The short forms fill in
 * DataBindingUtil.getDefaultComponent().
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

import kr.co.hs.securefile.R;

public abstract class ActivityV2SettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout fldContent;

    @NonNull
    public final CoordinatorLayout layoutContents;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Fields are final and marked non-null, so a subclass must supply every view; _localFieldCount
     * tells the base class how many observable slots to allocate.
     */
    protected ActivityV2SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout fldContent, CoordinatorLayout layoutContents, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fldContent = fldContent;
        this.layoutContents = layoutContents;
        this.toolbar = toolbar;
    }

    /**
     * attachToRoot only takes effect when root is non-null; otherwise the inflated tree is
     * returned unattached.
     */
    @NonNull
    public static ActivityV2SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityV2SettingsBinding>inflateInternal(inflater, R.layout.activity_v2_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated form lets a caller supply a specific binding component instead of the default
     * one.
     */
    @NonNull
    @Deprecated
    public static ActivityV2SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityV2SettingsBinding>inflateInternal(inflater, R.layout.activity_v2_settings, null, false, component);
    }

    /**
     * The view is expected to be the root of an inflated activity_v2_settings tree, as bind looks
     * the binding up by that layout id.
     */
    public static ActivityV2SettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2SettingsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityV2SettingsBinding)bind(component, view, R.layout.activity_v2_settings);
    }
}
