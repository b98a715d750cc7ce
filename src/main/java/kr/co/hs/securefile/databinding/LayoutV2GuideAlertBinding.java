/*
 * Typed handle for the guide alert layout, exposing a title TextView, a body TextView, and close
 * and confirm MaterialButtons as public final fields. The non-deprecated inflate overloads fill in
 * DataBindingUtil's default component and delegate to the deprecated ones, which call
 * inflateInternal with layout_v2_guide_alert. bind wraps an existing view and casts the base
 * result to this type.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import kr.co.hs.securefile.R;

public abstract class LayoutV2GuideAlertBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnClose;

    @NonNull
    public final MaterialButton btnConfirm;

    @NonNull
    public final TextView tvBody;

    @NonNull
    public final TextView tvTitle;

    /**
     * Arguments of the same type, the two buttons and the two texts, are told apart only by
     * position; the implementation passes slot 3 as btnClose and slot 1 as tvTitle.
     */
    protected LayoutV2GuideAlertBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnClose, MaterialButton btnConfirm, TextView tvBody, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.tvBody = tvBody;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LayoutV2GuideAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component and defers to the deprecated overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2GuideAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutV2GuideAlertBinding>inflateInternal(inflater, R.layout.layout_v2_guide_alert, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2GuideAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2GuideAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and attachToRoot false, so the root is returned unattached.
        return ViewDataBinding.<LayoutV2GuideAlertBinding>inflateInternal(inflater, R.layout.layout_v2_guide_alert, null, false, component);
    }

    public static LayoutV2GuideAlertBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2GuideAlertBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding class the base bind builds for the view.
        return (LayoutV2GuideAlertBinding)bind(component, view, R.layout.layout_v2_guide_alert);
    }
}
