/*
 * Fills an item_file row from a FileItem and a checked flag. Each setter marks one dirty bit and
 * requests a rebind. executeBindings snapshots and clears the bits, then refreshes the views tied
 * to what changed. The checked flag sets the row background and both text colors, and the item
 * sets the thumbnail, name and date. A null item leaves both texts null, and a null flag counts as
 * unchecked.
 */
package kr.co.hs.securefile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import kr.co.hs.securefile.Constants;
import kr.co.hs.securefile.R;
import kr.co.hs.securefile.model.FileItem;

/**
 * Dirty bits are 0x1 for item, 0x2 for isChecked and 0x4 for a full refresh. The higher bits are
 * only written to a local copy during a pass.
 */
public class ItemFileBindingImpl extends ItemFileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public ItemFileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers five views: LinearLayouts at 0 and 1, the thumbnail ImageView at 2,
        // and name and date TextViews at 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes no view arguments, since the parent exposes none. The ImageView is kept privately
        // as mboundView2.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Leaves only the full-refresh bit set, so the first executeBindings updates every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 belongs to both masks 0x5 and 0x6, so it triggers both the color pass and
                // the item pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning at least one view has not caught up yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 10 = item, 6 = isChecked
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 10 and 6 map to setItem and setIsChecked. Other ids leave state unchanged and return
        // false, and a mistyped value throws ClassCastException at the cast.
        boolean variableSet = true;
        if (10 == variableId) {
            setItem((FileItem) variable);
        }
        else if (6 == variableId) {
            setIsChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable FileItem Item) {
        // Only the dirty bit is written under the lock. The field itself is read later by
        // executeBindings.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setIsChecked(@Nullable Boolean IsChecked) {
        this.mIsChecked = IsChecked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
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
            // Reading and zeroing the bits in one locked step means updates made during this pass
            // are kept for the next rebind rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence itemDate = null;
        kr.co.hs.securefile.model.FileItem item = mItem;
        java.lang.String itemDisplayName = null;
        java.lang.Boolean isChecked = mIsChecked;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsChecked = false;

        int isCheckedTrueMboundView1ColorColorPrimaryMboundView1ColorColorTransparent = 0;
        int isCheckedTrueMboundView3ColorColorWhiteMboundView3ColorColorBlack = 0;
        int isCheckedTrueMboundView4ColorColorWhiteMboundView4ColorColorBlack = 0;

        // 0x5 is item plus full refresh. A change only to isChecked (0x2) does not read the item.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item, itemDate and itemDisplayName remain null.
                if (item != null) {
                    // read item.date
                    itemDate = item.getDate();
                    // read item.displayName
                    itemDisplayName = item.getDisplayName();
                }
        }
        // 0x6 is isChecked plus full refresh. For example, setIsChecked(true) sets 0x2, so the
        // background becomes colorPrimary and both texts colorWhite, and the item views are not
        // touched.
        if ((dirtyFlags & 0x6L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked)
            androidxDatabindingViewDataBindingSafeUnboxIsChecked = androidx.databinding.ViewDataBinding.safeUnbox(isChecked);
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsChecked) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorPrimary : @color/colorTransparent
                isCheckedTrueMboundView1ColorColorPrimaryMboundView1ColorColorTransparent = ((androidxDatabindingViewDataBindingSafeUnboxIsChecked) ? (getColorFromResource(mboundView1, R.color.colorPrimary)) : (getColorFromResource(mboundView1, R.color.colorTransparent)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
                isCheckedTrueMboundView3ColorColorWhiteMboundView3ColorColorBlack = ((androidxDatabindingViewDataBindingSafeUnboxIsChecked) ? (getColorFromResource(mboundView3, R.color.colorWhite)) : (getColorFromResource(mboundView3, R.color.colorBlack)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
                isCheckedTrueMboundView4ColorColorWhiteMboundView4ColorColorBlack = ((androidxDatabindingViewDataBindingSafeUnboxIsChecked) ? (getColorFromResource(mboundView4, R.color.colorWhite)) : (getColorFromResource(mboundView4, R.color.colorBlack)));
        }
        // Here colors are written before the item views, while the contents row writes them after.
        // Each part touches different properties, so the order does not change the result.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(isCheckedTrueMboundView1ColorColorPrimaryMboundView1ColorColorTransparent));
            this.mboundView3.setTextColor(isCheckedTrueMboundView3ColorColorWhiteMboundView3ColorColorBlack);
            this.mboundView4.setTextColor(isCheckedTrueMboundView4ColorColorWhiteMboundView4ColorColorBlack);
        }
        // createThumbnail still runs for a null item, and both texts are then cleared to null.
        if ((dirtyFlags & 0x5L) != 0) {
            Constants.createThumbnail(this.mboundView2, item);
            TextViewBindingAdapter.setText(this.mboundView3, itemDisplayName);
            TextViewBindingAdapter.setText(this.mboundView4, itemDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): isChecked
        flag 2 (0x4L): null
        flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorPrimary : @color/colorTransparent
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorPrimary : @color/colorTransparent
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
    flag mapping end*/
}
