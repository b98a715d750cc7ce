/*
 * Typed handle for the layout_v2_edit_text layout, exposing a Material TextInputLayout and its
 * TextInputEditText as public final fields. Callers either inflate a new view tree or bind an
 * existing one. The inflate overloads without a component fill in DataBindingUtil's default
 * component and reach inflateInternal with this layout id. bind casts its base result to this
 * type.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.hs.securefile.R;

public abstract class LayoutV2EditTextBinding extends ViewDataBinding {
    @NonNull
    public final TextInputLayout editLayout;

    @NonNull
    public final TextInputEditText editText;

    /**
     * Both views arrive already looked up and cast by the implementation; they are assigned once
     * here.
     */
    protected LayoutV2EditTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputLayout editLayout, TextInputEditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editLayout = editLayout;
        this.editText = editText;
    }

    @NonNull
    public static LayoutV2EditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2EditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated tree to root; false only uses root, when given, for
        // the new root's layout params.
        return ViewDataBinding.<LayoutV2EditTextBinding>inflateInternal(inflater, R.layout.layout_v2_edit_text, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2EditTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2EditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false returns the root unattached.
        return ViewDataBinding.<LayoutV2EditTextBinding>inflateInternal(inflater, R.layout.layout_v2_edit_text, null, false, component);
    }

    public static LayoutV2EditTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2EditTextBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding class the base bind builds for the view.
        return (LayoutV2EditTextBinding)bind(component, view, R.layout.layout_v2_edit_text);
    }
}
