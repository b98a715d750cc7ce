/*
 * Declares the sign-in screen's binding: eight view fields, a bindable SignInViewModel slot and
 * static factories. A subclass fills the fields once in its constructor and implements
 * setViewModel, which decides how a new model is stored and when views refresh. getViewModel only
 * reads the stored reference. The inflate and bind overloads all resolve to activity_v2_signin,
 * using DataBindingUtil.getDefaultComponent() when no component is given.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.auth.SignInViewModel;

public abstract class ActivityV2SigninBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnFindPassword;

    @NonNull
    public final MaterialButton btnSignIn;

    @NonNull
    public final MaterialButton btnSignUp;

    @NonNull
    public final TextInputLayout editLayoutEmail;

    @NonNull
    public final TextInputLayout editLayoutPassword;

    @NonNull
    public final TextInputEditText editTextEmail;

    @NonNull
    public final TextInputEditText editTextPassword;

    @NonNull
    public final MaterialToolbar toolbar;

    @Bindable
    protected SignInViewModel mViewModel;

    /**
     * _localFieldCount sizes the base class's table of observed sources; the subclass passes 3,
     * one per LiveData it watches.
     */
    protected ActivityV2SigninBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnFindPassword, MaterialButton btnSignIn, MaterialButton btnSignUp, TextInputLayout editLayoutEmail, TextInputLayout editLayoutPassword, TextInputEditText editTextEmail, TextInputEditText editTextPassword, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFindPassword = btnFindPassword;
        this.btnSignIn = btnSignIn;
        this.btnSignUp = btnSignUp;
        this.editLayoutEmail = editLayoutEmail;
        this.editLayoutPassword = editLayoutPassword;
        this.editTextEmail = editTextEmail;
        this.editTextPassword = editTextPassword;
        this.toolbar = toolbar;
    }

    /**
     * Storing the model and refreshing views is left to the subclass.
     */
    public abstract void setViewModel(@Nullable SignInViewModel viewModel);

    /**
     * Returns the last value given to setViewModel, or null if there was none.
     */
    @Nullable
    public SignInViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityV2SigninBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot only takes effect when root is non-null; otherwise the tree is returned
        // unattached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2SigninBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which binding class inflateInternal builds, and the result is
        // returned as this type.
        return ViewDataBinding.<ActivityV2SigninBinding>inflateInternal(inflater, R.layout.activity_v2_signin, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2SigninBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2SigninBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent means the root gets no layout parameters from a parent.
        return ViewDataBinding.<ActivityV2SigninBinding>inflateInternal(inflater, R.layout.activity_v2_signin, null, false, component);
    }

    public static ActivityV2SigninBinding bind(@NonNull View view) {
        // The view is expected to be the root of an inflated sign-in layout, since bind resolves
        // the binding from the layout id.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2SigninBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityV2SigninBinding)bind(component, view, R.layout.activity_v2_signin);
    }
}
