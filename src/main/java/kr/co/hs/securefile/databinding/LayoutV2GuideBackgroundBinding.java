/*
 * Typed handle for the guide background layout, exposing a single ImageView as a public final
 * field. The inflate overloads without a component fill in DataBindingUtil's default component and
 * call inflateInternal with layout_v2_guide_background. bind wraps an inflated view and casts the
 * base result to this type.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public abstract class LayoutV2GuideBackgroundBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;

    /**
     * The implementation supplies the ImageView already looked up and cast; it is assigned once
     * here.
     */
    protected LayoutV2GuideBackgroundBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static LayoutV2GuideBackgroundBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2GuideBackgroundBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the new tree to root; false uses root, if any, only for layout
        // params.
        return ViewDataBinding.<LayoutV2GuideBackgroundBinding>inflateInternal(inflater, R.layout.layout_v2_guide_background, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2GuideBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false) with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2GuideBackgroundBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutV2GuideBackgroundBinding>inflateInternal(inflater, R.layout.layout_v2_guide_background, null, false, component);
    }

    public static LayoutV2GuideBackgroundBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2GuideBackgroundBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base bind which binding class to build for the view before the
        // cast.
        return (LayoutV2GuideBackgroundBinding)bind(component, view, R.layout.layout_v2_guide_background);
    }
}
