/*
 * Declares the item_ad layout binding: four views (a NativeAdView root with an icon, a title and a
 * body) plus one bindable AdItem variable. setItem is abstract so the concrete binding can record
 * the change and schedule a rebind, while getItem returns whatever was last stored in mItem. The
 * static inflate and bind overloads all reach ViewDataBinding with the item_ad layout id. The
 * overloads without a component argument pass the library default.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.model.AdItem;

public abstract class ItemAdBinding extends ViewDataBinding {
    @NonNull
    public final NativeAdView adView;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final TextView tvBody;

    @NonNull
    public final TextView tvTitle;

    /**
     * Holds the last AdItem given to setItem; null is allowed.
     */
    @Bindable
    protected AdItem mItem;

    protected ItemAdBinding(Object _bindingComponent, View _root, int _localFieldCount, NativeAdView adView, ImageView imageIcon, TextView tvBody, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.imageIcon = imageIcon;
        this.tvBody = tvBody;
        this.tvTitle = tvTitle;
    }

    /**
     * An implementation has to store the item in mItem and trigger a rebind, or getItem and the
     * views will not reflect the new value.
     */
    public abstract void setItem(@Nullable AdItem item);

    @Nullable
    public AdItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemAdBinding>inflateInternal(inflater, R.layout.item_ad, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same as the parented overload, but with no parent and attachToRoot false.
        return ViewDataBinding.<ItemAdBinding>inflateInternal(inflater, R.layout.item_ad, null, false, component);
    }

    public static ItemAdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAdBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the NativeAdView root of an item_ad layout.
        return (ItemAdBinding)bind(component, view, R.layout.item_ad);
    }
}
