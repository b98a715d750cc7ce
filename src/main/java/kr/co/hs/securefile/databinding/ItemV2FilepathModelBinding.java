/*
 * Declares the item_v2_filepath_model layout binding with three bindable variables and no exposed
 * view fields: an icon resource id, a root flag and a FileModel. Each variable has an abstract
 * setter, which the concrete binding fills in to store the value and schedule a rebind, and a
 * getter that returns the stored value, possibly null. The static inflate and bind overloads all
 * pass the item_v2_filepath_model layout id to the base class. Those without a component argument
 * use the library default.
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
import kr.co.hs.securefile.v2.model.SFModel;

public abstract class ItemV2FilepathModelBinding extends ViewDataBinding {
    /**
     * Boxed, so null is possible; the concrete binding unboxes null as 0.
     */
    @Bindable
    protected Integer mIconResId;

    /**
     * Boxed as well; null is treated as false when the views are updated.
     */
    @Bindable
    protected Boolean mIsRoot;

    @Bindable
    protected SFModel.FileModel mModel;

    protected ItemV2FilepathModelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setIconResId(@Nullable Integer iconResId);

    @Nullable
    public Integer getIconResId() {
        return mIconResId;
    }

    public abstract void setIsRoot(@Nullable Boolean isRoot);

    @Nullable
    public Boolean getIsRoot() {
        return mIsRoot;
    }

    /**
     * Changing the model only affects the displayed name text.
     */
    public abstract void setModel(@Nullable SFModel.FileModel model);

    @Nullable
    public SFModel.FileModel getModel() {
        return mModel;
    }

    @NonNull
    public static ItemV2FilepathModelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2FilepathModelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemV2FilepathModelBinding>inflateInternal(inflater, R.layout.item_v2_filepath_model, root, attachToRoot, component);
    }

    @NonNull
    public static ItemV2FilepathModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2FilepathModelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemV2FilepathModelBinding>inflateInternal(inflater, R.layout.item_v2_filepath_model, null, false, component);
    }

    public static ItemV2FilepathModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2FilepathModelBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an item_v2_filepath_model layout.
        return (ItemV2FilepathModelBinding)bind(component, view, R.layout.item_v2_filepath_model);
    }
}
