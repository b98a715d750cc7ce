/*
 * Connects the admin layout's views to a DisableLockViewModel. The token LiveData fills tvToken,
 * and the input LiveData is shown in editSupportCode and written back on every text change. The
 * confirm button calls disableForSupportCode. Changes are tracked in the mDirtyFlags bitmask: 0x1
 * for input, 0x2 for token, 0x4 for vm and 0x8 for one-time listener setup. setVm, LiveData change
 * callbacks and invalidateAll set bits and request a rebind; executeBindings later takes and
 * clears the bits under the lock and pushes only the affected values to the views.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.R;

public class LayoutAdminDisableLockForSupportBindingImpl extends LayoutAdminDisableLockForSupportBinding implements kr.co.hs.securefile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression are found by id and stored at the given slot
        // of the bindings array, after the root at 0 and the three bound views at 1 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.contentLayout, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editSupportCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change of editSupportCode and copies the text into vm.input; when vm
        // or its input LiveData is null the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of vm.getInput().getValue()
            //         is vm.getInput().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editSupportCode);
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.getInput()
            androidx.lifecycle.MutableLiveData<java.lang.String> vmInput = null;
            // vm.getInput() != null
            boolean vmInputJavaLangObjectNull = false;
            // vm
            kr.co.hs.securefile.ui.admin.DisableLockViewModel vm = mVm;
            // vm != null
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                // vm.getInput()
                vmInput = vm.getInput();
                // vm.getInput() != null
                vmInputJavaLangObjectNull = (vmInput) != (null);
                if (vmInputJavaLangObjectNull) {
                    // Setting the LiveData fires onChangeVmInput, which leads to setText on the
                    // same EditText; the text-setting adapter leaves it alone when the text
                    // already matches, so the round trip stops there.
                    vmInput.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x8.
     */
    private long mDirtyFlags = -1;

    public LayoutAdminDisableLockForSupportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 7-slot array, which the private constructor
        // unpacks by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutAdminDisableLockForSupportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching ids 0 (input) and 1 (token)
        // used in executeBindings.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags removes the markers mapBindings used to find the bound views.
        this.btnConfirm.setTag(null);
        this.editSupportCode.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvToken.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new kr.co.hs.securefile.generated.callback.OnClickListener(this, 1);
        // Queues the first pass, which attaches the listeners and reads both view-model values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone is enough, because both value masks 0xd and
                // 0xe contain it, so every block in executeBindings runs.
                mDirtyFlags = 0x8L;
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
        // Only id 14 is accepted, the same id setVm passes to notifyPropertyChanged; any other id
        // returns false and stores nothing.
        if (14 == variableId) {
            setVm((kr.co.hs.securefile.ui.admin.DisableLockViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable kr.co.hs.securefile.ui.admin.DisableLockViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0x4 makes the next pass reread both LiveData objects from the new view model;
            // requestRebind only schedules that pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match those given to updateLiveDataRegistration, 0 for input and 1 for token;
        // returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmToken((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmInput(androidx.lifecycle.MutableLiveData<java.lang.String> VmInput, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmToken(androidx.lifecycle.MutableLiveData<java.lang.String> VmToken, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change arriving during this
            // pass sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmInputGetValue = null;
        java.lang.String vmTokenGetValue = null;
        kr.co.hs.securefile.ui.admin.DisableLockViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmInput = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmToken = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers input, vm and setup. For example, after setVm the flags are 0x4, and both
            // 0x4 & 0xd and 0x4 & 0xe are non-zero, so both values are reread; a token-only change
            // (0x2) skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (vm != null) {
                        // read vm.input
                        vmInput = vm.getInput();
                    }
                    // Runs even when vmInput is null, so the observer on a previous view model's
                    // LiveData is dropped before a new one is attached.
                    updateLiveDataRegistration(0, vmInput);


                    if (vmInput != null) {
                        // read vm.getInput().getValue()
                        vmInputGetValue = vmInput.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (vm != null) {
                        // read vm.token
                        vmToken = vm.getToken();
                    }
                    updateLiveDataRegistration(1, vmToken);


                    if (vmToken != null) {
                        // read vm.getToken().getValue()
                        vmTokenGetValue = vmToken.getValue();
                    }
            }
        }
        // Set up only on full invalidation, because the listener and watcher read mVm when the
        // event fires and need no refresh when vm changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.btnConfirm.setOnClickListener(mCallback4);
            // Only the after-change hook is supplied; the nulls leave no before-change or
            // on-change callbacks.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editSupportCode, null, null, null, editSupportCodeandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editSupportCode, vmInputGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvToken, vmTokenGetValue);
        }
    }

    /**
     * Called by mCallback4 on a confirm click; nothing happens while no view model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        kr.co.hs.securefile.ui.admin.DisableLockViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {



            vm.disableForSupportCode();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): vm.input
        flag 1 (0x2L): vm.token
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
