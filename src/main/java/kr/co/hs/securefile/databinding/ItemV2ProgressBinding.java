/*
 * Declares the item_v2_progress layout binding with no exposed view fields and one bindable
 * Boolean, isLoading. setIsLoading is abstract so the concrete binding can store the value and
 * schedule a rebind, and getIsLoading returns the stored value, possibly null. The static inflate
 * and bind overloads all hand the item_v2_progress layout id to the base class. Those without a
 * component argument use the library default.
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

public abstract class ItemV2ProgressBinding extends ViewDataBinding {
    /**
     * Null is allowed and stays so until setIsLoading stores a value.
     */
    @Bindable
    protected Boolean mIsLoading;

    protected ItemV2ProgressBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setIsLoading(@Nullable Boolean isLoading);

    @Nullable
    public Boolean getIsLoading() {
        return mIsLoading;
    }

    @NonNull
    public static ItemV2ProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2ProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemV2ProgressBinding>inflateInternal(inflater, R.layout.item_v2_progress, root, attachToRoot, component);
    }

    @NonNull
    public static ItemV2ProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2ProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and attachToRoot false, so the root is returned without being attached to any
        // view.
        return ViewDataBinding.<ItemV2ProgressBinding>inflateInternal(inflater, R.layout.item_v2_progress, null, false, component);
    }

    public static ItemV2ProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2ProgressBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an item_v2_progress layout.
        return (ItemV2ProgressBinding)bind(component, view, R.layout.item_v2_progress);
    }
}
