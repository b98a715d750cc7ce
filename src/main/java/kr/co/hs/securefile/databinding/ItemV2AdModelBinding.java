/*
 * Declares the binding for the item_v2_ad_model layout. It keeps the native ad view, context-menu
 * button, card, icon, a last-modified text and a name text. It also keeps two bindable inputs: an
 * AdModel and a nullable selection Boolean. The abstract setters are filled in by a subclass that
 * turns these inputs into view updates. The static inflate and bind factories create instances
 * from the layout resource or wrap a view inflated elsewhere.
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

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;

import kr.co.hs.securefile.R;

public abstract class ItemV2AdModelBinding extends ViewDataBinding {

    @NonNull
    public final NativeAdView adView;

    @NonNull
    public final ImageFilterButton btnContextMenu;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvLastModified;

    @NonNull
    public final TextView tvName;

    /**
     * The subclass setter assigns this field and then flags it for rebinding. The getter hands
     * back whatever was last set, null included.
     */
    @Bindable
    protected kr.co.hs.securefile.v2.model.SFModel.AdModel mModel;

    /**
     * A null value here is shown as an unchecked card, because the binding pass unboxes it safely.
     */
    @Bindable
    protected Boolean mIsSelected;

    /**
     * Arguments arrive in the order the subclass casts them out of its bindings array.
     * _localFieldCount is 0 for the shown subclass.
     */
    protected ItemV2AdModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
        NativeAdView adView, ImageFilterButton btnContextMenu, MaterialCardView cardView,
        ImageView ivIcon, TextView tvLastModified, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.btnContextMenu = btnContextMenu;
        this.cardView = cardView;
        this.ivIcon = ivIcon;
        this.tvLastModified = tvLastModified;
        this.tvName = tvName;
    }

    public abstract void setModel(@Nullable kr.co.hs.securefile.v2.model.SFModel.AdModel model);

    @Nullable
    public kr.co.hs.securefile.v2.model.SFModel.AdModel getModel() {
        return mModel;
    }

    public abstract void setIsSelected(@Nullable Boolean isSelected);

    @Nullable
    public Boolean getIsSelected() {
        return mIsSelected;
    }

    @NonNull
    public static ItemV2AdModelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2AdModelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // Inflates R.layout.item_v2_ad_model under root, attaching it when attachToRoot is true.
        return ViewDataBinding.<ItemV2AdModelBinding>inflateInternal(inflater, R.layout.item_v2_ad_model, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemV2AdModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2AdModelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates with no parent and no attach, so the root view gets no layout params from a
        // parent.
        return ViewDataBinding.<ItemV2AdModelBinding>inflateInternal(inflater, R.layout.item_v2_ad_model, null, false, bindingComponent);
    }

    public static ItemV2AdModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2AdModelBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Wraps a view already inflated from item_v2_ad_model, with the result cast to this type.
        return (ItemV2AdModelBinding)bind(bindingComponent, view, R.layout.item_v2_ad_model);
    }
}
