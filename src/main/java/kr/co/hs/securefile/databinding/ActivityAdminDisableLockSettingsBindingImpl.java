/*
 * Concrete binding for the lock settings layout. It maps the inflated views, shows the activity's
 * obsUid text in the TextView and sends the button's click to act.onClickConfirm. Changes arrive
 * through setAct or through the observed obsUid field. Each change sets a bit in mDirtyFlags and
 * asks for a rebind. executeBindings later takes and clears those bits under the object lock and
 * redoes only the work the bits cover. The bits are 0x1 for obsUid, 0x2 for act and 0x4 for the
 * first full pass.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.BR;
import kr.co.hs.securefile.R;

public class ActivityAdminDisableLockSettingsBindingImpl extends ActivityAdminDisableLockSettingsBinding implements kr.co.hs.securefile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // editEmail sits at index 3 and is found by its id because it carries no expression. The
        // views at indexes 0 to 2 are found by their binding tags, which the constructor then
        // clears.
        sViewsWithIds.put(R.id.editEmail, 3);
    }
    // views
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ActivityAdminDisableLockSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for four slots, one for each view index from 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAdminDisableLockSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields: slot 0 watches act.obsUid.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new kr.co.hs.securefile.generated.callback.OnClickListener(this, 2);
        // Sets the full-pass bit, so the first executeBindings both attaches the click listener
        // and fills the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns 0x4 rather than ORing it in. Every binding still runs, because 0x4
                // falls inside both the 0x7 mask and the 0x4 mask in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Only BR.act is handled here. Any other id returns false and changes nothing, and a value
        // of another class fails the cast with a ClassCastException.
        if (BR.act == variableId) {
            setAct((kr.co.hs.securefile.ui.admin.AdminDisableLockSettingsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAct(@Nullable kr.co.hs.securefile.ui.admin.AdminDisableLockSettingsActivity Act) {
        this.mAct = Act;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x7 mask, so the next pass re-reads obsUid from the new
            // activity and moves the slot 0 watch onto it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.act);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActObsUid((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActObsUid(androidx.databinding.ObservableField<java.lang.String> ChangeActObsUid, int fieldId) {
        // Only whole-object notices (BR._all) count, and ObservableField.set notifies with that
        // id. A new uid therefore sets bit 0x1, and returning true requests a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and then zeroing under the lock means a change that arrives during a pass
            // sets fresh bits and triggers another pass, so it is not lost.
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> actObsUid = null;
        java.lang.String actObsUidGet = null;
        kr.co.hs.securefile.ui.admin.AdminDisableLockSettingsActivity act = mAct;

        // Any of the three bits re-reads the field. When act is null, actObsUid stays null,
        // updateRegistration(0, null) drops the old watch and the text is set to null.
        if ((dirtyFlags & 0x7L) != 0) {

                if (act != null) {
                    // read act.obsUid
                    actObsUid = act.getObsUid();
                }
                updateRegistration(0, actObsUid);


                if (actObsUid != null) {
                    // read act.obsUid.get()
                    actObsUidGet = actObsUid.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            this.mboundView1.setOnClickListener(mCallback2);
        }
        // This uses the same 0x7 mask as the read above, so the text is set only when the value
        // has just been re-read.
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, actObsUidGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // act
        kr.co.hs.securefile.ui.admin.AdminDisableLockSettingsActivity act = mAct;
        // act != null
        boolean actJavaLangObjectNull = false;



        // The activity is copied into a local before the check. A click that comes before setAct,
        // or after act has been cleared to null, does nothing.
        actJavaLangObjectNull = (act) != (null);
        if (actJavaLangObjectNull) {


            act.onClickConfirm();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): act.obsUid
        flag 1 (0x2L): act
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
