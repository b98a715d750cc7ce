/*
 * Binds the reset-password layout to a ResetPasswordViewModel. The email field is kept in step
 * with viewModel.email in both directions, and a button click calls requestResetPassword.
 * setViewModel, invalidateAll and the LiveData callback in onFieldChange each set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits and does
 * only the work they select. Typed text travels back through editTextEmailandroidTextAttrChanged
 * into the same LiveData that executeBindings reads.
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
import kr.co.hs.securefile.v2.auth.ResetPasswordViewModel;

public class LayoutV2ResetPasswordBindingImpl extends LayoutV2ResetPasswordBinding implements OnClickListener.Listener {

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
            ResetPasswordViewModel viewModel = mViewModel;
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
    // Bit mask of bindings that need to be re-evaluated
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Views with an id but no binding expression take slots 3 to 5; slots 0 to 2 hold the
        // root, the button and the email field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutHeader, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.editLayoutEmail, 5);
    }

    public LayoutV2ResetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutV2ResetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields; its only slot, 0, is viewModel.email.
        super(bindingComponent, root, 1
                , ((com.google.android.material.button.MaterialButton) bindings[1])
                , ((com.google.android.material.textfield.TextInputLayout) bindings[5])
                , ((com.google.android.material.textfield.TextInputEditText) bindings[2])
                , ((android.widget.LinearLayout) bindings[3])
                , ((android.widget.TextView) bindings[4])
        );
        this.btnSignUp.setTag(null);
        this.editTextEmail.setTag(null);
        this.boundRoot0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundRoot0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the initial all-ones mask with 0x4 alone, so the first pass attaches listeners
        // and loads the email text.
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the only bit that attaches listeners, and it also falls inside the 0x7
            // mask, so a full invalidation reloads the email text as well.
            mDirtyFlags = 0x4L;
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
        // 13 is the only variable id accepted; for any other id, false tells the caller nothing
        // was set.
        if (13 == variableId) {
            setViewModel((ResetPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ResetPasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 makes the next pass re-read email from the new view model and move the
            // observer to it. Example: a mask of 0x2 passes the 0x7 test but not the 0x4 test, so
            // listeners are not attached again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEmail((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEmail(androidx.lifecycle.MutableLiveData<String> ViewModelEmail, int fieldId) {
        // Only field id 0, the whole-value change a LiveData reports, marks bit 0x1; returning
        // true lets the caller schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets its bit again for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<String> viewModelEmail = null;
        java.lang.String viewModelEmailGetValue = null;
        kr.co.hs.securefile.v2.auth.ResetPasswordViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                }
                // Called even with a null LiveData, so the observer on a previous view model's
                // email is removed.
                updateLiveDataRegistration(0, viewModelEmail);


                if (viewModelEmail != null) {
                    // read viewModel.email.getValue()
                    viewModelEmailGetValue = viewModelEmail.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnSignUp.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextEmail, null, null, null, editTextEmailandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A missing view model or LiveData leaves the value null, and that null is still
            // handed to setText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextEmail, viewModelEmailGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        kr.co.hs.securefile.v2.auth.ResetPasswordViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // With no view model the click is ignored; sourceId is not checked because 1 is the only
        // callback id created in this class.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.requestResetPassword();
        }
    }
}
