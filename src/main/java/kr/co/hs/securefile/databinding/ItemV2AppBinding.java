/*
 * Declares the binding for the item_v2_app layout. It keeps the context-menu button, card, icon,
 * four text views and two bindable inputs: an AppModel and a selection Boolean. A subclass
 * implements the setters that store these inputs and turn them into view updates. The static
 * factories either inflate item_v2_app or wrap an existing view of that layout.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import kr.co.hs.securefile.R;

public abstract class ItemV2AppBinding extends ViewDataBinding {

    @NonNull
    public final ImageFilterButton btnContextMenu;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvDummy;

    @NonNull
    public final TextView tvLastModified;

    @NonNull
    public final TextView tvLength;

    @NonNull
    public final TextView tvName;

    /**
     * setModel assigns this field before it marks the model dirty. getModel returns the latest
     * value, which may be null.
     */
    @Bindable
    protected kr.co.hs.securefile.v2.model.SFModel.AppModel mModel;

    /**
     * Nullable. When the binding pass sets the card's checked state, it reads null as false.
     */
    @Bindable
    protected Boolean mIsSelected;

    /**
     * The view references are stored in the order the subclass casts them from its bindings array.
     * _localFieldCount is 0 in the shown subclass.
     */
    protected ItemV2AppBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageFilterButton btnContextMenu, MaterialCardView cardView, ImageView ivIcon,
        TextView tvDummy, TextView tvLastModified, TextView tvLength, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContextMenu = btnContextMenu;
        this.cardView = cardView;
        this.ivIcon = ivIcon;
        this.tvDummy = tvDummy;
        this.tvLastModified = tvLastModified;
        this.tvLength = tvLength;
        this.tvName = tvName;
    }

    public abstract void setModel(@Nullable kr.co.hs.securefile.v2.model.SFModel.AppModel model);

    @Nullable
    public kr.co.hs.securefile.v2.model.SFModel.AppModel getModel() {
        return mModel;
    }

    public abstract void setIsSelected(@Nullable Boolean isSelected);

    @Nullable
    public Boolean getIsSelected() {
        return mIsSelected;
    }

    @NonNull
    public static ItemV2AppBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component to the fuller overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2AppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.item_v2_app under root, adding it to root when attachToRoot is true.
        return ViewDataBinding.<ItemV2AppBinding>inflateInternal(inflater, R.layout.item_v2_app, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemV2AppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2AppBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // With a null parent and no attach, the inflated root receives no layout params from a
        // parent.
        return ViewDataBinding.<ItemV2AppBinding>inflateInternal(inflater, R.layout.item_v2_app, null, false, bindingComponent);
    }

    public static ItemV2AppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2AppBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Wraps a view already inflated from item_v2_app and casts the result to this type.
        return (ItemV2AppBinding)bind(bindingComponent, view, R.layout.item_v2_app);
    }
}
