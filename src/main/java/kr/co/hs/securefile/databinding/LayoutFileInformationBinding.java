/*
 * Holds typed references to the views of layout_file_information: a confirm button, an
 * RxRecyclerView, a header LinearLayout and a title TextView. It declares no bindable variable, so
 * the binding offers only these fields and the factory methods. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.layout_file_information, which creates the
 * concrete binding. bind casts the library's binding for an existing view. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.RxRecyclerView;

public abstract class LayoutFileInformationBinding extends ViewDataBinding {
    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final RxRecyclerView fileInfoList;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final TextView tvTitle;

    /**
     * Receives the four views already located by the concrete subclass and stores them in public
     * final fields, which do not change for the life of the binding.
     */
    protected LayoutFileInformationBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnConfirm, RxRecyclerView fileInfoList,
            LinearLayout layoutHeader, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.fileInfoList = fileInfoList;
        this.layoutHeader = layoutHeader;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LayoutFileInformationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutFileInformationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The type argument only fixes the return type; the layout id decides which binding is
        // built.
        return ViewDataBinding.<LayoutFileInformationBinding>inflateInternal(inflater, R.layout.layout_file_information, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutFileInformationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutFileInformationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, leaving the view unattached.
        return ViewDataBinding.<LayoutFileInformationBinding>inflateInternal(inflater, R.layout.layout_file_information, null, false, component);
    }

    public static LayoutFileInformationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutFileInformationBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding the library builds for this view and layout id, cast to this type.
        return (LayoutFileInformationBinding)bind(component, view, R.layout.layout_file_information);
    }
}
