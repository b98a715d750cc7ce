/*
 * Holds two nullable strings, a label and contents, and shows them in two text views inside a
 * ConstraintLayout root. setLabel and setContents store a value, set that value's bit in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears the bits under the lock
 * and rewrites just the text views whose bits are set. invalidateAll runs at the end of
 * construction and sets the bit that makes the first pass fill both views.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemFileInfoBindingImpl extends ItemFileInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemFileInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array from the root. Slot 0 is the root layout, and slots
        // 1 and 2 are the label and contents views, as the private constructor casts them. With
        // sViewsWithIds null, no view is found through an id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFileInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContents.setTag(null);
        this.tvLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so pending bits are replaced by 0x4. That bit
                // intersects both 0x5 and 0x6, so the next pass still rewrites both text views.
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
        // An unknown id returns false, so a caller can tell the variable is not part of this
        // layout. A value of the wrong type throws ClassCastException at the cast.
        if (11 == variableId) {
            setLabel((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setContents((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLabel(@Nullable java.lang.String Label) {
        this.mLabel = Label;
        synchronized(this) {
            // This sets bit 0x1 alone, so the next pass tests 0x1 & 0x6 = 0 and leaves the
            // contents view untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setContents(@Nullable java.lang.String Contents) {
        this.mContents = Contents;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing the flags in one locked step means a setter running during this
            // pass sets a fresh bit, and the next pass picks it up.
            mDirtyFlags = 0;
        }
        java.lang.String label = mLabel;
        java.lang.String contents = mContents;
        String tvLabelJavaLangObjectNull = null;
        String tvContentsJavaLangObjectNull = null;

        // Bits 0x1 (label) and 0x4 (all) select the label view. Flags of 0x2 give 0x2 & 0x5 = 0
        // and skip it.
        if ((dirtyFlags & 0x5L) != 0) {

                tvLabelJavaLangObjectNull = (label);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                tvContentsJavaLangObjectNull = (contents);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabel, tvLabelJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContents, tvContentsJavaLangObjectNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): contents
        flag 2 (0x4L): null
    flag mapping end*/
}
