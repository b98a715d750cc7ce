/*
 * Typed handle for the layout_v2_check_credential layout. It exposes no view fields, only the root
 * held by ViewDataBinding. The inflate overloads fill in DataBindingUtil's default component and
 * end in inflateInternal with this layout id, while bind wraps an existing view and casts the base
 * result to this type.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public abstract class LayoutV2CheckCredentialBinding extends ViewDataBinding {
    /**
     * With no fields to set, the constructor only forwards the component, the root and the
     * observed-field count.
     */
    protected LayoutV2CheckCredentialBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutV2CheckCredentialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component on to the deprecated four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2CheckCredentialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutV2CheckCredentialBinding>inflateInternal(inflater, R.layout.layout_v2_check_credential, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2CheckCredentialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2CheckCredentialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent and attachToRoot false, the root comes back unattached.
        return ViewDataBinding.<LayoutV2CheckCredentialBinding>inflateInternal(inflater, R.layout.layout_v2_check_credential, null, false, component);
    }

    public static LayoutV2CheckCredentialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2CheckCredentialBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base bind which binding class to build for the view.
        return (LayoutV2CheckCredentialBinding)bind(component, view, R.layout.layout_v2_check_credential);
    }
}
