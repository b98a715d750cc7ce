/*
 * Shows an AppModel in a card: getVersionName() fills the last-modified text and getLabel() fills
 * the name text, while a selection flag sets the card's checked state. setModel sets bit 0x1 and
 * setIsSelected sets bit 0x2, and each requests a rebind. executeBindings clears the bits under a
 * lock and updates the views tied to each set bit. invalidateAll's bit 0x4 matches both tests and
 * so refreshes everything. mapBindings finds the views once, in the constructor.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public class ItemV2AppBindingImpl extends ItemV2AppBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The four views with no expressions are found by id, at indexes 3 to 6. Indexes 0 to 2
        // are the card, the name and the last-modified text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivIcon, 3);
        sViewsWithIds.put(R.id.tvDummy, 4);
        sViewsWithIds.put(R.id.tvLength, 5);
        sViewsWithIds.put(R.id.btnContextMenu, 6);
    }

    public ItemV2AppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are needed, for indexes 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemV2AppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.utils.widget.ImageFilterButton) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.cardView.setTag(null);
        this.tvLastModified.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces pending bits with 0x4, so the next pass passes both the 0x5 and 0x6
                // tests and rewrites the texts and the checked state.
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
        // 12 and 9 are the ids notified by setModel and setIsSelected. Any other id yields false,
        // and a mistyped value throws at the cast.
        if (12 == variableId) {
            setModel((kr.co.hs.securefile.v2.model.SFModel.AppModel) variable);
        }
        else if (9 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable kr.co.hs.securefile.v2.model.SFModel.AppModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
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
            // Reading and clearing in one locked step leaves a concurrent setter's bit for the
            // next pass.
            mDirtyFlags = 0;
        }
        kr.co.hs.securefile.v2.model.SFModel.AppModel model = mModel;
        boolean isSelectedBoolean = false;
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.String modelVersionName = null;
        java.lang.String modelLabel = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null model leaves both strings null, so both texts are set to null.
                if (model != null) {
                    // read model.getVersionName()
                    modelVersionName = model.getVersionName();
                    // read model.getLabel()
                    modelLabel = model.getLabel();
                }
        }
        // safeUnbox maps a null Boolean to false, so the card ends up unchecked.
        if ((dirtyFlags & 0x6L) != 0) {

                // read safeUnbox(isSelected)
                isSelectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            this.cardView.setChecked(isSelectedBoolean);
        }
        // Example: after setModel alone the flags are 0x1. Then 0x1 & 0x5 refreshes both texts,
        // and 0x1 & 0x6 = 0 leaves the card's checked state unchanged.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLastModified, modelVersionName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, modelLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): isSelected
        flag 2 (0x4L): null
    flag mapping end*/
}
