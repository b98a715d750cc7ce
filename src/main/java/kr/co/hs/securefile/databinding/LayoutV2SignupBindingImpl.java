/*
 * Binds the sign-up layout to a SignUpViewModel. The email, password and password-retype fields
 * each sync both ways with a LiveData of the view model, and a button click calls signUp. Each
 * LiveData has its own observer slot and dirty bit, so a change to one reloads only that field,
 * while setting the view model or a full invalidation reloads all three. setViewModel,
 * invalidateAll and onFieldChange only set bits and request a rebind. executeBindings takes and
 * clears the bits, and the three inverse listeners push typed text back into the LiveData.
 */
package kr.co.hs.securefile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.generated.callback.OnClickListener;
import kr.co.hs.securefile.v2.auth.SignUpViewModel;

public class LayoutV2SignupBindingImpl extends LayoutV2SignupBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout boundRoot0;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private InverseBindingListener editTextEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email.getValue()
            String EmailValue = TextViewBindingAdapter.getTextString(editTextEmail);
            SignUpViewModel viewModel = mViewModel;
            // Is viewModel set?
            boolean viewModelHasOldValue = (viewModel != null);
            if (viewModelHasOldValue) {
                androidx.lifecycle.MutableLiveData<String> viewModelEmail = viewModel.getEmail();
                // Is viewModel.email set?
                boolean viewModelEnoughToSetValue = (viewModelEmail != null);
                if (viewModelEnoughToSetValue) {
                    // Change viewModel.email.getValue()
                    viewModelEmail.setValue(((String) (EmailValue)));
                }
            }
        }
    };
    @NonNull
    private InverseBindingListener editTextPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.getValue()
            String PasswordValue = TextViewBindingAdapter.getTextString(editTextPassword);
            SignUpViewModel viewModel = mViewModel;
            // Is viewModel set?
            boolean viewModelHasOldValue = (viewModel != null);
            if (viewModelHasOldValue) {
                androidx.lifecycle.MutableLiveData<String> viewModelPassword = viewModel.getPassword();
                // Is viewModel.password set?
                boolean viewModelEnoughToSetValue = (viewModelPassword != null);
                if (viewModelEnoughToSetValue) {
                    // Change viewModel.password.getValue()
                    viewModelPassword.setValue(((String) (PasswordValue)));
                }
            }
        }
    };
    @NonNull
    private InverseBindingListener editTextPasswordRetypeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.passwordRetype.getValue()
            String PasswordRetypeValue = TextViewBindingAdapter.getTextString(editTextPasswordRetype);
            SignUpViewModel viewModel = mViewModel;
            // Is viewModel set?
            boolean viewModelHasOldValue = (viewModel != null);
            if (viewModelHasOldValue) {
                androidx.lifecycle.MutableLiveData<String> viewModelPasswordRetype = viewModel.getPasswordRetype();
                // Is viewModel.passwordRetype set?
                boolean viewModelEnoughToSetValue = (viewModelPasswordRetype != null);
                if (viewModelEnoughToSetValue) {
                    // Change viewModel.passwordRetype.getValue()
                    viewModelPasswordRetype.setValue(((String) (PasswordRetypeValue)));
                }
            }
        }
    };
    // Bit mask of bindings that need to be re-evaluated
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no binding expression take slots 5 to 9; slots 0 to 4 are the root,
        // the button and the three edit texts.
        sViewsWithIds.put(R.id.layoutHeader, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.editLayoutEmail, 7);
        sViewsWithIds.put(R.id.editLayoutPassword, 8);
        sViewsWithIds.put(R.id.editLayoutPasswordRetype, 9);
    }

    public LayoutV2SignupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LayoutV2SignupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: slot 0 is passwordRetype, slot 1 is email and slot 2 is password,
        // matching onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 3
                , ((android.widget.Button) bindings[1])
                , ((com.google.android.material.textfield.TextInputLayout) bindings[7])
                , ((com.google.android.material.textfield.TextInputLayout) bindings[8])
                , ((com.google.android.material.textfield.TextInputLayout) bindings[9])
                , ((com.google.android.material.textfield.TextInputEditText) bindings[2])
                , ((com.google.android.material.textfield.TextInputEditText) bindings[3])
                , ((com.google.android.material.textfield.TextInputEditText) bindings[4])
                , ((android.widget.LinearLayout) bindings[5])
                , ((android.widget.TextView) bindings[6])
        );
        this.btnSignUp.setTag(null);
        this.editTextEmail.setTag(null);
        this.editTextPassword.setTag(null);
        this.editTextPasswordRetype.setTag(null);
        this.boundRoot0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundRoot0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the initial all-ones mask with 0x10 alone, so the first pass attaches listeners
        // and loads all three fields.
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the only bit that attaches listeners, and it lies inside each of the masks
            // 0x19, 0x1a and 0x1c, so a full invalidation also reloads every field.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13 is the only variable id this binding takes; for any other id, false tells the caller
        // nothing was set.
        if (13 == variableId) {
            setViewModel((SignUpViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable SignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 is in all three field masks, so a new view model reloads every field and
            // moves each observer. It leaves listeners alone, since 0x8 & 0x10 is 0.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id picks the LiveData; retype, then email, then password must match the
        // slots used in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPasswordRetype((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelEmail((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelPasswordRetype(androidx.lifecycle.MutableLiveData<String> ViewModelPasswordRetype, int fieldId) {
        // Only field id 0, the whole-value change a LiveData reports, marks a field dirty. Each
        // handler sets its own bit (0x1 retype, 0x2 email, 0x4 password), and true lets the caller
        // request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmail(androidx.lifecycle.MutableLiveData<String> ViewModelEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<String> ViewModelPassword, int fieldId) {
        // Bit 0x4 appears only in mask 0x1c, so only the password field is reloaded.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change during this pass sets
            // its bit again for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<String> viewModelPasswordRetype = null;
        java.lang.String viewModelPasswordRetypeGetValue = null;
        androidx.lifecycle.MutableLiveData<String> viewModelEmail = null;
        java.lang.String viewModelEmailGetValue = null;
        androidx.lifecycle.MutableLiveData<String> viewModelPassword = null;
        java.lang.String viewModelPasswordGetValue = null;
        kr.co.hs.securefile.v2.auth.SignUpViewModel viewModel = mViewModel;

        // 0x1f is the union of every bit, so any dirty state enters the read phase.
        if ((dirtyFlags & 0x1fL) != 0) {


                // Worked case: an email change leaves only 0x2 set. 0x2 & 0x19 is 0 and 0x2 & 0x1c
                // is 0, so only the 0x1a block runs and only editTextEmail gets new text.
                if ((dirtyFlags & 0x19L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.passwordRetype
                            viewModelPasswordRetype = viewModel.getPasswordRetype();
                        }
                        // Registering a null LiveData removes the observer from any earlier view
                        // model's passwordRetype.
                        updateLiveDataRegistration(0, viewModelPasswordRetype);


                        if (viewModelPasswordRetype != null) {
                            // read viewModel.passwordRetype.getValue()
                            viewModelPasswordRetypeGetValue = viewModelPasswordRetype.getValue();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.email
                            viewModelEmail = viewModel.getEmail();
                        }
                        updateLiveDataRegistration(1, viewModelEmail);


                        if (viewModelEmail != null) {
                            // read viewModel.email.getValue()
                            viewModelEmailGetValue = viewModelEmail.getValue();
                        }
                }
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
        // The click listener and the three text watchers are attached only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btnSignUp.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextEmail, null, null, null, editTextEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextPassword, null, null, null, editTextPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextPasswordRetype, null, null, null, editTextPasswordRetypeandroidTextAttrChanged);
        }
        // Each setText uses the same mask as its read block, so a value left null by a skipped
        // block is never written to a field.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextEmail, viewModelEmailGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPassword, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPasswordRetype, viewModelPasswordRetypeGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        kr.co.hs.securefile.v2.auth.SignUpViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // With no view model the click is ignored; sourceId is not checked because 1 is the only
        // callback id created in this class.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.signUp();
        }
    }
}
