/*
 * Declares view handles for the re-authentication form, with email and password inputs inside
 * their TextInputLayouts and a sign-in button, plus a bindable SignInViewModel slot. Subclasses
 * implement setViewModel to store the model and schedule a rebind, while getViewModel only returns
 * the stored reference. Every inflate and bind method loads R.layout.layout_v2_reauthenticate
 * through ViewDataBinding, and the overloads without a component use DataBindingUtil's default
 * one.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.auth.SignInViewModel;

public abstract class LayoutV2ReauthenticateBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnSignIn;

    @NonNull
    public final TextInputLayout editLayoutEmail;

    @NonNull
    public final TextInputLayout editLayoutPassword;

    @NonNull
    public final TextInputEditText editTextEmail;

    @NonNull
    public final TextInputEditText editTextPassword;

    /**
     * Holds the model used by bindings and click handling; it is null until setViewModel runs and
     * can be set back to null.
     */
    @Bindable
    protected SignInViewModel mViewModel;

    /**
     * Stores the views found by the subclass; _localFieldCount tells the base class how many
     * observable fields get listener slots.
     */
    protected LayoutV2ReauthenticateBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnSignIn, TextInputLayout editLayoutEmail, TextInputLayout editLayoutPassword, TextInputEditText editTextEmail, TextInputEditText editTextPassword) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSignIn = btnSignIn;
        this.editLayoutEmail = editLayoutEmail;
        this.editLayoutPassword = editLayoutPassword;
        this.editTextEmail = editTextEmail;
        this.editTextPassword = editTextPassword;
    }

    public abstract void setViewModel(@Nullable SignInViewModel viewModel);

    @Nullable
    public SignInViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LayoutV2ReauthenticateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2ReauthenticateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated layout is added to root; otherwise root only
        // provides layout parameters.
        return ViewDataBinding.<LayoutV2ReauthenticateBinding>inflateInternal(inflater, R.layout.layout_v2_reauthenticate, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2ReauthenticateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2ReauthenticateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the root view is left detached and has no parent layout
        // parameters.
        return ViewDataBinding.<LayoutV2ReauthenticateBinding>inflateInternal(inflater, R.layout.layout_v2_reauthenticate, null, false, component);
    }

    public static LayoutV2ReauthenticateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2ReauthenticateBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view of this layout instead of inflating one; the cast relies on the
        // view belonging to this layout.
        return (LayoutV2ReauthenticateBinding)bind(component, view, R.layout.layout_v2_reauthenticate);
    }
}
