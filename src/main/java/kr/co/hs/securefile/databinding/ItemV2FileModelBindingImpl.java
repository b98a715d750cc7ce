/*
 * Fills a file row from an SFModel.FileModel and a selection flag. The card's checked state tracks
 * the flag, and the name, formatted length and formatted last-modified texts come from the model.
 * The model's hiddenAlpha is applied to the icon and all four text views. Changes are recorded in
 * a dirty mask under this object's lock: 0x1 for the model, 0x2 for the selection, 0x4 for
 * everything. executeBindings takes and clears the mask, reads only the inputs whose bits are set,
 * and writes only the matching views.
 */
package kr.co.hs.securefile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public class ItemV2FileModelBindingImpl extends ItemV2FileModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the context-menu button is looked up by id, at slot 6. Slots 0 to 5 come from
        // binding tags on the card, icon, name, tvDummy, last-modified and length views, in that
        // order.
        sViewsWithIds.put(R.id.btnContextMenu, 6);
    }

    public ItemV2FileModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, matching the indices 0 through 6 cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemV2FileModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.utils.widget.ImageFilterButton) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.cardView.setTag(null);
        this.ivIcon.setTag(null);
        this.tvDummy.setTag(null);
        this.tvLastModified.setTag(null);
        this.tvLength.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // A full invalidation, so the first pass writes the checked state, the alpha and all three
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone matches both tests in executeBindings, 0x6
                // and 0x5.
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
        // Id 12 goes to setModel and 9 to setIsSelected. Any other id returns false and changes
        // nothing.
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
        // Only marks bit 0x1 and schedules a rebind; no view is touched until executeBindings
        // runs.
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
            // Taking and clearing the mask under the lock means a setter that runs during this
            // pass re-marks its bit and triggers another pass.
            mDirtyFlags = 0;
        }
        kr.co.hs.securefile.v2.model.SFModel.FileModel model = mModel;
        boolean isSelected = false;
        java.lang.CharSequence modelFormattedLength = null;
        java.lang.String stringValue = null;
        java.lang.Boolean isSelectedGetIsSelected = null;
        java.lang.CharSequence modelFormattedLastModified = null;
        float fileModelHiddenAlpha = 0f;

        // A selection change or a full invalidation. A null flag becomes false through safeUnbox.
        if ((dirtyFlags & 0x6L) != 0) {

                // read isSelected.getIsSelected()
                isSelectedGetIsSelected = ((java.lang.Boolean) mIsSelected);


                // read safeUnbox(isSelected.getIsSelected())
                isSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelectedGetIsSelected);
        }
        // A model change or a full invalidation. All four model reads happen together, so a model
        // change rewrites every text and the alpha even if only one of them differs.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null model, the texts stay null and the alpha stays 0f, so the icon and
                // text views become fully transparent.
                if (model != null) {
                    // read model.formattedLength()
                    modelFormattedLength = model.formattedLength();
                    // read model.formattedLastModified()
                    modelFormattedLastModified = model.formattedLastModified();
                    // read model.hiddenAlpha()
                    fileModelHiddenAlpha = model.hiddenAlpha();
                    // read model.name()
                    stringValue = model.name();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.cardView.setChecked(isSelected);
        }
        // For example, setModel(m) alone gives mask 0x1. Then 0x1 & 0x5 is nonzero, so the texts
        // and alpha update, while 0x1 & 0x6 is zero, so the card's checked state is left as it
        // was.
        if ((dirtyFlags & 0x5L) != 0) {

            // View.setAlpha exists only from API level 11. Below that, only the texts are written.
            if(getBuildSdkInt() >= 11) {
                this.ivIcon.setAlpha(fileModelHiddenAlpha);
                this.tvDummy.setAlpha(fileModelHiddenAlpha);
                this.tvLastModified.setAlpha(fileModelHiddenAlpha);
                this.tvLength.setAlpha(fileModelHiddenAlpha);
                this.tvName.setAlpha(fileModelHiddenAlpha);
            }
            // tvDummy gets no text here, only the alpha set above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLastModified, modelFormattedLastModified);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLength, modelFormattedLength);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, stringValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
