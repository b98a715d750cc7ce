/*
 * Drives the sign-in screen from a SignInViewModel in both directions. executeBindings reads the
 * model's email, password and canSignIn LiveData, subscribes to each in observer slots 0 to 2, and
 * writes the field text and the button's enabled state. The two inverse listeners copy user edits
 * back into the email and password LiveData, and the click callback calls signIn. A long of dirty
 * bits, guarded by this object's lock, records what changed: LiveData notifications, setViewModel
 * and invalidateAll each set bits and request a rebind. executeBindings takes and clears those
 * bits, then reruns only the matching blocks.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.BR;
import kr.co.hs.securefile.R;

public class ActivityV2SigninBindingImpl extends ActivityV2SigninBinding implements kr.co.hs.securefile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are found by id in slots 4 to 8; the email field,
        // password field and sign-in button take slots 1 to 3 through layout tags, and the root
        // takes slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.editLayoutEmail, 5);
        sViewsWithIds.put(R.id.editLayoutPassword, 6);
        sViewsWithIds.put(R.id.btnSignUp, 7);
        sViewsWithIds.put(R.id.btnFindPassword, 8);
    }
    // views
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // values
    // listeners
    // Inverse Binding Event Handlers
    @NonNull
    private androidx.databinding.InverseBindingListener editTextEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the email field's text changes and stores the current text into
        // viewModel.email; the edit is dropped when either the model or its email LiveData is
        // null.
        @Override
        public void onChange() {
            // Inverse of viewModel.email.getValue()
            //         is viewModel.email.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextEmail);
            // localize variables for thread safety
            // viewModel.email
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
            // viewModel
            kr.co.hs.securefile.v2.auth.SignInViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.email != null
            boolean viewModelEmailJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEmail = viewModel.getEmail();

                viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {




                    // If the binding observes this LiveData, the change returns through slot 0 and
                    // sets bit 0x1; the rewrite through TextViewBindingAdapter.setText skips text
                    // equal to what is shown, so typing does not loop.
                    viewModelEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    @NonNull
    private androidx.databinding.InverseBindingListener editTextPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same as the email listener, for the password field and viewModel.password; with no model
        // the typed password is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModel.password.getValue()
            //         is viewModel.password.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextPassword);
            // localize variables for thread safety
            // viewModel.password
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            // viewModel
            kr.co.hs.securefile.v2.auth.SignInViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityV2SigninBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0, three tagged views at 1 to 3, and five id-mapped views at 4
        // to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityV2SigninBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 reserves the observer slots used by updateLiveDataRegistration: 0 for email, 1 for
        // canSignIn, 2 for password.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            );
        // Clears the tags mapBindings used to locate these views.
        this.btnSignIn.setTag(null);
        this.editTextEmail.setTag(null);
        this.editTextPassword.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new kr.co.hs.securefile.generated.callback.OnClickListener(this, 3);
        // Must follow the creation of mCallback3, because the full pass this schedules attaches
        // that callback to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; every mask in executeBindings includes it, so all
                // reads, view writes and the one-time listener setup run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false, so a caller can tell the
        // variable does not belong to this layout.
        if (BR.viewModel == variableId) {
            setViewModel((kr.co.hs.securefile.v2.auth.SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, sets bit 0x8, which every read block's mask includes, and schedules a
     * rebind. A null model is allowed: the next pass unregisters the three observers, shows null
     * text and disables the button.
     */
    public void setViewModel(@Nullable kr.co.hs.securefile.v2.auth.SignInViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and the cast matches the
        // LiveData type registered there.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCanSignIn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ChangeViewModelEmail, int fieldId) {
        // LiveData changes arrive with BR._all; setting 0x1 and returning true makes the base
        // class schedule a rebind that reruns only blocks whose mask contains 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCanSignIn(androidx.lifecycle.LiveData<java.lang.Boolean> ChangeViewModelCanSignIn, int fieldId) {
        // Bit 0x2 reruns only the canSignIn read and the button's enabled state.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ChangeViewModelPassword, int fieldId) {
        // Bit 0x4 reruns only the password read and the password text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change raised while this pass
            // runs sets fresh bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
        java.lang.String viewModelEmailGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCanSignIn = null;
        java.lang.Boolean viewModelCanSignInGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelCanSignInGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
        java.lang.String viewModelPasswordGetValue = null;
        // The model is read once, so the whole pass works on a single instance even if
        // setViewModel runs meanwhile.
        kr.co.hs.securefile.v2.auth.SignInViewModel viewModel = mViewModel;

        // 0x1f covers all five bits, and each inner block tests its own mask. For example, 0x19 =
        // 0x10 | 0x8 | 0x1, so email is reread on a full rebind, a new model or an email change,
        // but not when only password (0x4) changed.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.email
                        viewModelEmail = viewModel.getEmail();
                    }
                    // Moves slot 0 onto the current LiveData, dropping any observer on a previous
                    // model's LiveData; with null it only unregisters.
                    updateLiveDataRegistration(0, viewModelEmail);


                    if (viewModelEmail != null) {
                        // read viewModel.email.getValue()
                        viewModelEmailGetValue = viewModelEmail.getValue();
                    }
            }
            // Mask 0x1a = 0x10 | 0x8 | 0x2. safeUnbox turns a null Boolean, including the case of
            // no model, into false, which leaves the sign-in button disabled.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canSignIn
                        viewModelCanSignIn = viewModel.getCanSignIn();
                    }
                    updateLiveDataRegistration(1, viewModelCanSignIn);


                    if (viewModelCanSignIn != null) {
                        // read viewModel.canSignIn.getValue()
                        viewModelCanSignInGetValue = viewModelCanSignIn.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.canSignIn.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelCanSignInGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCanSignInGetValue);
            }
            // Mask 0x1c = 0x10 | 0x8 | 0x4, the password counterpart of the email block.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    updateLiveDataRegistration(2, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.password.getValue()
                        viewModelPasswordGetValue = viewModelPassword.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            this.btnSignIn.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelCanSignInGetValue);
        }
        // Only invalidateAll sets 0x10, so the click listener and the two text watchers are
        // installed on a full rebind, not on each model change; the watchers call the inverse
        // listeners above.
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            this.btnSignIn.setOnClickListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextPasswordandroidTextAttrChanged);
        }
        // Email text is written only when the email inputs were reread, so a password or canSignIn
        // change does not overwrite what the user typed.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextEmail, viewModelEmailGetValue);
        }
        // Likewise, the password field is rewritten only for full rebinds, a new model or a
        // password change.
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPassword, viewModelPasswordGetValue);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        kr.co.hs.securefile.v2.auth.SignInViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked because mCallback3, with id 3, is the only click callback; with
        // no model a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.signIn();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.email
        flag 1 (0x2L): viewModel.canSignIn
        flag 2 (0x4L): viewModel.password
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
