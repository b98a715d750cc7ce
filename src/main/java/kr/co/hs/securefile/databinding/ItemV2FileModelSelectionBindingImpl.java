/*
 * Shows a FileModel's name in a label inside a card for a file-selection item. setModel stores the
 * model, ORs dirty bit 0x1, notifies listeners of property id 12 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings clears the flags under the lock and, when either bit
 * was set, writes model.name() to the label, or null when there is no model. The icon and the
 * delete button are only located and handed to the parent constructor.
 */
package kr.co.hs.securefile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public class ItemV2FileModelSelectionBindingImpl extends ItemV2FileModelSelectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // ivIcon and btnDelete are found by id in slots 2 and 3. Slots 0 and 1 hold the
        // MaterialCardView and the TextView, the two views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivIcon, 2);
        sViewsWithIds.put(R.id.btnDelete, 3);
    }

    public ItemV2FileModelSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots in total, matching the four casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemV2FileModelSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.utils.widget.ImageFilterButton) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.cardView.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 12 is the only one accepted, and setModel notifies the same id, so the two
        // numbers must match.
        if (12 == variableId) {
            setModel((kr.co.hs.securefile.v2.model.SFModel.FileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable kr.co.hs.securefile.v2.model.SFModel.FileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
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
            mDirtyFlags = 0;
        }
        kr.co.hs.securefile.v2.model.SFModel.FileModel model = mModel;
        java.lang.String modelName = null;

        // For example, after setModel alone dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the
        // name is read and the label rewritten.
        if ((dirtyFlags & 0x3L) != 0) {

                if (model != null) {
                    // read model.name()
                    modelName = model.name();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, modelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
