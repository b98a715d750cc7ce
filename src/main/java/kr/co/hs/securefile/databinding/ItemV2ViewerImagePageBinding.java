/*
 * Typed handle for the item_v2_viewer_image_page layout, exposing its PhotoView from the
 * chrisbanes photoview library as a final field. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and bind wraps an already inflated view. Overloads without a
 * component argument forward with DataBindingUtil's default component, and
 * ItemV2ViewerImagePageBindingImpl passes the view into the constructor.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;

import kr.co.hs.securefile.R;

public abstract class ItemV2ViewerImagePageBinding extends ViewDataBinding {
    @NonNull
    public final PhotoView imageView;

    /**
     * The PhotoView is fixed for this binding's lifetime; _localFieldCount goes to the base class
     * unchanged.
     */
    protected ItemV2ViewerImagePageBinding(Object _bindingComponent, View _root, int _localFieldCount, PhotoView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static ItemV2ViewerImagePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2ViewerImagePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root is not made the parent of the new view; inflation uses
        // this layout's id.
        return ViewDataBinding.<ItemV2ViewerImagePageBinding>inflateInternal(inflater, R.layout.item_v2_viewer_image_page, root, attachToRoot, component);
    }

    @NonNull
    public static ItemV2ViewerImagePageBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, with the default component filled in.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemV2ViewerImagePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment; the caller must add the returned root to a
        // container itself.
        return ViewDataBinding.<ItemV2ViewerImagePageBinding>inflateInternal(inflater, R.layout.item_v2_viewer_image_page, null, false, component);
    }

    public static ItemV2ViewerImagePageBinding bind(@NonNull View view) {
        // Same as the two-argument bind, with the default component filled in.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemV2ViewerImagePageBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class resolve the binding for this layout; the result is
        // cast to this type.
        return (ItemV2ViewerImagePageBinding)bind(component, view, R.layout.item_v2_viewer_image_page);
    }
}
