/*
 * Puts an AdModel's name into the name text and a selection flag into the card's checked state.
 * setModel sets bit 0x1 of mDirtyFlags and setIsSelected sets bit 0x2. executeBindings takes and
 * clears the bits under a lock and updates only the views whose bits are set, while
 * invalidateAll's bit 0x4 makes every bound view update. The constructor locates the views once,
 * using mapBindings and the id table in sViewsWithIds.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public class ItemV2AdGridModelBindingImpl extends ItemV2AdGridModelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with no binding expression are found by id, in slots 2, 3 and 4, after slot 0 (the
        // card) and slot 1 (the name text).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.adView, 2);
        sViewsWithIds.put(R.id.ivIcon, 3);
        sViewsWithIds.put(R.id.btnContextMenu, 4);
    }

    public ItemV2AdGridModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed, one more than the highest index, 4, in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemV2AdGridModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.nativead.NativeAdView) bindings[2]
            , (androidx.constraintlayout.utils.widget.ImageFilterButton) bindings[4]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.cardView.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Pending bits are replaced by 0x4, which intersects both 0x5 and 0x6, so the next
                // pass refreshes the name and the checked state.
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
        // 12 and 9 are the ids that setModel and setIsSelected notify. Any other id returns false.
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
            // Copying and clearing under the lock means a setter that races this pass leaves its
            // bit set for the next one.
            mDirtyFlags = 0;
        }
        kr.co.hs.securefile.v2.model.SFModel.AdModel model = mModel;
        boolean isSelectedBoolean = false;
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.String modelName = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null model leaves modelName null, so the name view gets null text.
                if (model != null) {
                    // read model.name()
                    modelName = model.name();
                }
        }
        // safeUnbox turns a null Boolean into false, so a null selection unchecks the card.
        if ((dirtyFlags & 0x6L) != 0) {

                // read safeUnbox(isSelected)
                isSelectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // For example, after setIsSelected alone the flags are 0x2. Then 0x2 & 0x6 updates the
            // card, and 0x2 & 0x5 = 0 leaves the name text as it was.
            this.cardView.setChecked(isSelectedBoolean);
        }
        if ((dirtyFlags & 0x5L) != 0) {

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
