/*
 * Declares view handles for the password-reset form: a header LinearLayout with a title TextView,
 * an email input inside its TextInputLayout and a button held as btnSignUp, plus a bindable
 * ResetPasswordViewModel slot. setViewModel is left abstract for the concrete binding, while
 * getViewModel returns whatever was last stored. The inflate and bind methods load
 * R.layout.layout_v2_reset_password through ViewDataBinding, and the versions without a component
 * use DataBindingUtil's default one.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.auth.ResetPasswordViewModel;

public abstract class LayoutV2ResetPasswordBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnSignUp;

    @NonNull
    public final TextInputLayout editLayoutEmail;

    @NonNull
    public final TextInputEditText editTextEmail;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final TextView tvTitle;

    /**
     * Read back by getViewModel; it stays null until setViewModel runs and can be cleared again by
     * passing null.
     */
    @Bindable
    protected ResetPasswordViewModel mViewModel;

    /**
     * Called by the concrete binding once it has located every view; the final fields cannot
     * change after this.
     */
    protected LayoutV2ResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnSignUp, TextInputLayout editLayoutEmail, TextInputEditText editTextEmail, LinearLayout layoutHeader, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSignUp = btnSignUp;
        this.editLayoutEmail = editLayoutEmail;
        this.editTextEmail = editTextEmail;
        this.layoutHeader = layoutHeader;
        this.tvTitle = tvTitle;
    }

    public abstract void setViewModel(@Nullable ResetPasswordViewModel viewModel);

    @Nullable
    public ResetPasswordViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LayoutV2ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new root is added to root; with false, root only lends layout
        // parameters.
        return ViewDataBinding.<LayoutV2ResetPasswordBinding>inflateInternal(inflater, R.layout.layout_v2_reset_password, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the inflated root is unattached and carries no parent layout
        // parameters.
        return ViewDataBinding.<LayoutV2ResetPasswordBinding>inflateInternal(inflater, R.layout.layout_v2_reset_password, null, false, component);
    }

    public static LayoutV2ResetPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2ResetPasswordBinding bind(@NonNull View view, @Nullable Object component) {
        // Reuses a view already inflated from this layout; the cast assumes the binding found for
        // it is of this type.
        return (LayoutV2ResetPasswordBinding)bind(component, view, R.layout.layout_v2_reset_password);
    }
}
