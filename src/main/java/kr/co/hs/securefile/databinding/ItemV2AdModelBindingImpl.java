/*
 * Shows an AdModel in a card: body() goes into the last-modified text and name() into the name
 * text, and a selection flag drives the card's checked state. Each setter stores its value, sets
 * its bit (0x1 model, 0x2 selection) and requests a rebind. executeBindings swaps the bits out
 * under a lock and updates only the matching views. invalidateAll sets 0x4, which both tests
 * match, so every bound view refreshes. The constructor finds the views once, through mapBindings.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public class ItemV2AdModelBindingImpl extends ItemV2AdModelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The views with no expressions are found by id, at indexes 3 to 5. Indexes 0 to 2 hold
        // the card, the name and the last-modified text, in the order the constructor casts them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.adView, 3);
        sViewsWithIds.put(R.id.ivIcon, 4);
        sViewsWithIds.put(R.id.btnContextMenu, 5);
    }

    public ItemV2AdModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are needed, covering indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemV2AdModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.nativead.NativeAdView) bindings[3]
            , (androidx.constraintlayout.utils.widget.ImageFilterButton) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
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
                // This overwrites any pending bits with 0x4. Since 0x4 & 0x5 and 0x4 & 0x6 are
                // both non-zero, the next pass rewrites both texts and the checked state.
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
        // The two ids match what setModel and setIsSelected notify. Others return false, and a
        // value of the wrong type fails at the cast.
        if (12 == variableId) {
            setModel((kr.co.hs.securefile.v2.model.SFModel.AdModel) variable);
        }
        else if (9 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable kr.co.hs.securefile.v2.model.SFModel.AdModel Model) {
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
            // Taking and clearing the flags together under the lock keeps a concurrent setter's
            // bit for the following pass instead of dropping it.
            mDirtyFlags = 0;
        }
        kr.co.hs.securefile.v2.model.SFModel.AdModel model = mModel;
        boolean isSelectedBoolean = false;
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.String modelBody = null;
        java.lang.String modelName = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model, both strings stay null and both text views are given null
                // text.
                if (model != null) {
                    // read model.body()
                    modelBody = model.body();
                    // read model.name()
                    modelName = model.name();
                }
        }
        // A null selection is unboxed to false by safeUnbox, so the card shows unchecked.
        if ((dirtyFlags & 0x6L) != 0) {

                // read safeUnbox(isSelected)
                isSelectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            this.cardView.setChecked(isSelectedBoolean);
        }
        // Bit 0x1 or 0x4 refreshes both texts together. Flags of 0x2 alone give 0x2 & 0x5 = 0, and
        // the texts stay as they are.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLastModified, modelBody);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, modelName);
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
