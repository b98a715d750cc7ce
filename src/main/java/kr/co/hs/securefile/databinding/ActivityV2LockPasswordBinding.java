/*
 * Gives typed, final references to the password lock layout's views: a TextInputLayout, a
 * TextInputEditText and two buttons. Every overload without a component argument fills in
 * DataBindingUtil's default component and forwards to a deprecated overload naming
 * R.layout.activity_v2_lock_password. That overload inflates the layout or binds a view already
 * inflated from it.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.hs.securefile.R;

public abstract class ActivityV2LockPasswordBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnRequestSupport;

    @NonNull
    public final MaterialButton btnSendSecretPin;

    @NonNull
    public final TextInputLayout editLayout;

    @NonNull
    public final TextInputEditText editText;

    /**
     * Subclasses pass views cast from their mapped array in this order.
     * ActivityV2LockPasswordBindingImpl passes 0 for _localFieldCount, since nothing is observed.
     */
    protected ActivityV2LockPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnRequestSupport, MaterialButton btnSendSecretPin, TextInputLayout editLayout, TextInputEditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRequestSupport = btnRequestSupport;
        this.btnSendSecretPin = btnSendSecretPin;
        this.editLayout = editLayout;
        this.editText = editText;
    }

    @NonNull
    public static ActivityV2LockPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2LockPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only lends layout parameters; with true, the view is also
        // added to root.
        return ViewDataBinding.<ActivityV2LockPasswordBinding>inflateInternal(inflater, R.layout.activity_v2_lock_password, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2LockPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2LockPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and false: the root view is returned detached, with no parent-derived layout
        // parameters.
        return ViewDataBinding.<ActivityV2LockPasswordBinding>inflateInternal(inflater, R.layout.activity_v2_lock_password, null, false, component);
    }

    public static ActivityV2LockPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2LockPasswordBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for the view by layout id and casts it to this type.
        return (ActivityV2LockPasswordBinding)bind(component, view, R.layout.activity_v2_lock_password);
    }
}
