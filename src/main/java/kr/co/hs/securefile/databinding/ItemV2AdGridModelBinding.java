/*
 * Declares the binding for the item_v2_ad_grid_model layout. It holds the native ad view,
 * context-menu button, card, icon and name text, plus two bindable values: an AdModel and a
 * selection Boolean. Subclasses supply the setters that push these values into the views. The
 * static inflate and bind methods build an instance either from the layout resource or from a view
 * that is already inflated.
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

public abstract class ItemV2AdGridModelBinding extends ViewDataBinding {

    @NonNull
    public final NativeAdView adView;

    @NonNull
    public final ImageFilterButton btnContextMenu;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    /**
     * The subclass's setModel writes this field before marking the model bit and requesting a
     * rebind. getModel returns it as last set, which may be null.
     */
    @Bindable
    protected kr.co.hs.securefile.v2.model.SFModel.AdModel mModel;

    /**
     * This may be null. The binding pass treats null as false when it sets the card's checked
     * state.
     */
    @Bindable
    protected Boolean mIsSelected;

    /**
     * _localFieldCount is how many observed fields the superclass tracks; the shown subclass
     * passes 0. The view arguments are stored as they arrive.
     */
    protected ItemV2AdGridModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
        NativeAdView adView, ImageFilterButton btnContextMenu, MaterialCardView cardView,
        ImageView ivIcon, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.btnContextMenu = btnContextMenu;
        this.cardView = cardView;
        this.ivIcon = ivIcon;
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
    public static ItemV2AdGridModelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload fills in the default component from DataBindingUtil, so callers need not
        // pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2AdGridModelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // Inflates R.layout.item_v2_ad_grid_model and, when attachToRoot is true, adds the result
        // to root.
        return ViewDataBinding.<ItemV2AdGridModelBinding>inflateInternal(inflater, R.layout.item_v2_ad_grid_model, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemV2AdGridModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2AdGridModelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Passes a null parent and no attach, so the inflated root gets no layout params from a
        // parent.
        return ViewDataBinding.<ItemV2AdGridModelBinding>inflateInternal(inflater, R.layout.item_v2_ad_grid_model, null, false, bindingComponent);
    }

    public static ItemV2AdGridModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2AdGridModelBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Binds to a view already inflated from item_v2_ad_grid_model and casts the result to this
        // type.
        return (ItemV2AdGridModelBinding)bind(bindingComponent, view, R.layout.item_v2_ad_grid_model);
    }
}
