/*
 * Concrete binding for layout_patternlock: it finds the fingerprint image, message text and
 * pattern view by id into slots 1 to 3 and passes them to the superclass, keeping the root
 * LinearLayout in slot 0 privately. setVariable routes the fragment variable to setFragment, which
 * only stores the reference in mFragment. executeBindings clears the dirty flags and updates no
 * views, so the stored fragment is held for getFragment and never pushed into the layout.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.BR;
import kr.co.hs.securefile.R;

public class LayoutPatternlockBindingImpl extends LayoutPatternlockBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots: fingerprint image 1, message text 2, pattern view 3.
        sViewsWithIds.put(R.id.imagePatternLockFingerPrint, 1);
        sViewsWithIds.put(R.id.textPatternLockMessage, 2);
        sViewsWithIds.put(R.id.patternLockViewCheck, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutPatternlockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root in 0 and the three id-listed views in 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutPatternlockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order: image from 1, pattern view from 3,
        // text from 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (kr.co.hs.view.hspatternlockview.HsPatternLockView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root was matched by tag, so only its tag is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a pass; that pass only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2, the bit with no variable attached, replacing any pending bits.
                mDirtyFlags = 0x2L;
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
        // Only the fragment variable is accepted; any other id leaves state alone and returns
        // false.
        if (BR.fragment == variableId) {
            // The cast throws ClassCastException for a value that is neither a PatternLockFragment
            // nor null.
            setFragment((kr.co.hs.securefile.ui.lock.PatternLockFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable kr.co.hs.securefile.ui.lock.PatternLockFragment Fragment) {
        // Stores the reference only: no dirty bit is set, no listener is notified and no rebind is
        // requested.
        this.mFragment = Fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock; no view update follows.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
