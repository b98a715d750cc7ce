/*
 * Declares the typed binding for the sign-up layout: public references to its button, header,
 * title and three text fields with their input layouts, plus the SignUpViewModel it is bound to.
 * The static inflate and bind methods create or attach an instance for layout_v2_signup.
 * setViewModel is left to the subclass that applies the bindings.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.auth.SignUpViewModel;

@SuppressWarnings("unchecked")
public abstract class LayoutV2SignupBinding extends ViewDataBinding {

    public final Button btnSignUp;

    public final TextInputLayout editLayoutEmail;

    public final TextInputLayout editLayoutPassword;

    public final TextInputLayout editLayoutPasswordRetype;

    public final TextInputEditText editTextEmail;

    public final TextInputEditText editTextPassword;

    public final TextInputEditText editTextPasswordRetype;

    public final LinearLayout layoutHeader;

    public final TextView tvTitle;

    /**
     * Written by the subclass's setViewModel and read back through getViewModel; it stays null
     * until a view model is set.
     */
    @Bindable
    protected SignUpViewModel mViewModel;

    /**
     * Stores the views the subclass has already found; the local field count tells the parent how
     * many observable fields it can watch.
     */
    protected LayoutV2SignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSignUp, TextInputLayout editLayoutEmail, TextInputLayout editLayoutPassword,
        TextInputLayout editLayoutPasswordRetype, TextInputEditText editTextEmail,
        TextInputEditText editTextPassword, TextInputEditText editTextPasswordRetype,
        LinearLayout layoutHeader, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSignUp = btnSignUp;
        this.editLayoutEmail = editLayoutEmail;
        this.editLayoutPassword = editLayoutPassword;
        this.editLayoutPasswordRetype = editLayoutPasswordRetype;
        this.editTextEmail = editTextEmail;
        this.editTextPassword = editTextPassword;
        this.editTextPasswordRetype = editTextPasswordRetype;
        this.layoutHeader = layoutHeader;
        this.tvTitle = tvTitle;
    }

    /**
     * LayoutV2SignupBindingImpl stores the model, marks it dirty and requests a rebind.
     */
    public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

    @Nullable
    public SignUpViewModel getViewModel() {
        return mViewModel;
    }

    public static LayoutV2SignupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2SignupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutV2SignupBinding>inflateInternal(inflater, R.layout.layout_v2_signup, root, attachToRoot, component);
    }

    public static LayoutV2SignupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2SignupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<LayoutV2SignupBinding>inflateInternal(inflater, R.layout.layout_v2_signup, null, false, component);
    }

    public static LayoutV2SignupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2SignupBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from layout_v2_signup; the layout id chooses which binding
        // class is built.
        return (LayoutV2SignupBinding)bind(component, view, R.layout.layout_v2_signup);
    }
}
