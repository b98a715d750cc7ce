/*
 * Typed handle for the item_v2_viewer_image_list layout, exposing its ImageView and LinearLayout
 * as final fields. The static inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view that is already inflated. The overloads
 * without a component argument forward to the others with DataBindingUtil's default component, and
 * ItemV2ViewerImageListBindingImpl supplies the two views to the constructor.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public abstract class ItemV2ViewerImageListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout linearLayout;

    /**
     * The two views are fixed for this binding's lifetime; _localFieldCount goes to the base class
     * unchanged.
     */
    protected ItemV2ViewerImageListBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, LinearLayout linearLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.linearLayout = linearLayout;
    }

    @NonNull
    public static ItemV2ViewerImageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2ViewerImageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root is not made the parent of the new view; the layout is
        // still inflated under the layout id given here.
        return ViewDataBinding.<ItemV2ViewerImageListBinding>inflateInternal(inflater, R.layout.item_v2_viewer_image_list, root, attachToRoot, component);
    }

    @NonNull
    public static ItemV2ViewerImageListBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, with the default component filled in.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2ViewerImageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, so the returned root has no parent until the
        // caller adds it.
        return ViewDataBinding.<ItemV2ViewerImageListBinding>inflateInternal(inflater, R.layout.item_v2_viewer_image_list, null, false, component);
    }

    public static ItemV2ViewerImageListBinding bind(@NonNull View view) {
        // Same as the two-argument bind, with the default component filled in.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2ViewerImageListBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes this layout's id so the base class resolves the binding for that layout; the
        // result is cast to this type.
        return (ItemV2ViewerImageListBinding)bind(component, view, R.layout.item_v2_viewer_image_list);
    }
}
