/*
 * Exposes the five views of the activity_v2_viewer_image layout as non-null fields and provides
 * static factories that either inflate that layout or wrap a view that is already inflated. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the layout id. Both bind overloads
 * end in the base class bind with the same id, so the data binding library picks the concrete
 * binding for that layout. No bindable variables are declared, and the view fields are final, set
 * once by the constructor.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;

import kr.co.hs.securefile.R;

public abstract class ActivityV2ViewerImageBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView imageList;

    @NonNull
    public final ViewPager2 imageViewPager;

    @NonNull
    public final View layoutBackground;

    @NonNull
    public final FrameLayout layoutFileInformation;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Receives the views in the order the subclass casts them out of its bindings array;
     * _localFieldCount is passed straight to the base class, and the concrete binding passes 0.
     */
    protected ActivityV2ViewerImageBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView imageList, ViewPager2 imageViewPager, View layoutBackground, FrameLayout layoutFileInformation, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageList = imageList;
        this.imageViewPager = imageViewPager;
        this.layoutBackground = layoutBackground;
        this.layoutFileInformation = layoutFileInformation;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityV2ViewerImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil.getDefaultComponent() so callers need not pass one; with
        // attachToRoot false, root only provides layout parameters and the returned view is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2ViewerImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityV2ViewerImageBinding>inflateInternal(inflater, R.layout.activity_v2_viewer_image, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2ViewerImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2ViewerImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the root view has no parent layout
        // parameters until it is added somewhere.
        return ViewDataBinding.<ActivityV2ViewerImageBinding>inflateInternal(inflater, R.layout.activity_v2_viewer_image, null, false, component);
    }

    public static ActivityV2ViewerImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2ViewerImageBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of an activity_v2_viewer_image layout, since the base
        // class bind is keyed on that layout id.
        return (ActivityV2ViewerImageBinding)bind(component, view, R.layout.activity_v2_viewer_image);
    }
}
