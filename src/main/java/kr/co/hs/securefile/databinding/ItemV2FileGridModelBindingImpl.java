/*
 * Pushes an SFModel.FileModel and a selection flag into a grid item. The card's checked state
 * follows the flag, the icon and name take the model's hiddenAlpha, and the name shows
 * model.name(). A dirty mask under this object's lock records what changed: 0x1 for the model, 0x2
 * for the selection, 0x4 for everything. executeBindings snapshots and clears the mask, then
 * updates only the views whose inputs changed. The setters only mark bits, notify their property
 * id and schedule a rebind, so views change only when executeBindings runs.
 */
package kr.co.hs.securefile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public class ItemV2FileGridModelBindingImpl extends ItemV2FileGridModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the context-menu button is found by id, at slot 3. Slots 0 to 2 (card, icon, name)
        // are found through binding tags.
        sViewsWithIds.put(R.id.btnContextMenu, 3);
    }

    public ItemV2FileGridModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, matching the indices 0 to 3 cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemV2FileGridModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.utils.widget.ImageFilterButton) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.cardView.setTag(null);
        this.ivIcon.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Flags everything so the first pass sets the checked state, alpha and text even if
        // neither setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls inside both test masks, 0x6 and 0x5, so a full invalidation
                // refreshes every bound view.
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
        // Id 12 routes to setModel and id 9 to setIsSelected. A value of the wrong type makes the
        // cast throw ClassCastException; any other id returns false.
        if (12 == variableId) {
            setModel((kr.co.hs.securefile.v2.model.SFModel.FileModel) variable);
        }
        else if (9 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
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
            // Clearing under the lock means a setter that runs mid-bind re-marks its bit and gets
            // another pass.
            mDirtyFlags = 0;
        }
        kr.co.hs.securefile.v2.model.SFModel.FileModel model = mModel;
        boolean isSelected = false;
        java.lang.String stringValue = null;
        java.lang.Boolean isSelectedGetIsSelected = null;
        float fileModelHiddenAlpha = 0f;

        // 0x6 means a selection change or a full invalidation. safeUnbox turns a null isSelected
        // into false, so the card shows unchecked.
        if ((dirtyFlags & 0x6L) != 0) {

                // read isSelected.getIsSelected()
                isSelectedGetIsSelected = ((java.lang.Boolean) mIsSelected);


                // read safeUnbox(isSelected.getIsSelected())
                isSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelectedGetIsSelected);
        }
        // 0x5 means a model change or a full invalidation. With a null model, the alpha stays 0f
        // and the name stays null, so the icon and name are drawn fully transparent.
        if ((dirtyFlags & 0x5L) != 0) {

                if (model != null) {
                    // read model.hiddenAlpha()
                    fileModelHiddenAlpha = model.hiddenAlpha();
                    // read model.name()
                    stringValue = model.name();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.cardView.setChecked(isSelected);
        }
        // For example, after setIsSelected(true) alone the mask is 0x2. Only the card's checked
        // state changes, and the alpha and text keep their earlier values.
        if ((dirtyFlags & 0x5L) != 0) {

            // View.setAlpha exists only from API level 11, so older builds skip the alpha but
            // still get the text.
            if(getBuildSdkInt() >= 11) {
                this.ivIcon.setAlpha(fileModelHiddenAlpha);
                this.tvName.setAlpha(fileModelHiddenAlpha);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, stringValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
