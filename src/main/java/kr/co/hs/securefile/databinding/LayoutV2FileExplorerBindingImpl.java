/*
 * Binds the file explorer layout, with a LinearLayout root, to the fields of
 * LayoutV2FileExplorerBinding. mapBindings fills an eight-slot array from the root using the id
 * table. The private constructor casts slots 1 to 7 into the parent's seven view fields and keeps
 * slot 0 as mboundView0. No variables or observed fields exist, so the dirty-flag cycle only
 * records and clears a pending rebind.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.R;

public class LayoutV2FileExplorerBindingImpl extends LayoutV2FileExplorerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers must agree with the casts below. toggleShowModeGrid at 3 and
        // toggleShowModeList at 4 are both MaterialButtons, so swapping these entries would swap
        // the parent's fields without any cast failing.
        sViewsWithIds.put(R.id.pathView, 1);
        sViewsWithIds.put(R.id.toggleShowMode, 2);
        sViewsWithIds.put(R.id.toggleShowModeGrid, 3);
        sViewsWithIds.put(R.id.toggleShowModeList, 4);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
        sViewsWithIds.put(R.id.fileListView, 6);
        sViewsWithIds.put(R.id.tvEmptyMessage, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutV2FileExplorerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutV2FileExplorerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (kr.co.hs.securefile.v2.RxRecyclerView) bindings[6]
            , (kr.co.hs.securefile.v2.RxRecyclerView) bindings[1]
            , (kr.co.hs.securefile.legacy.RefreshLayout) bindings[5]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with the dirty bit set and a rebind scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The observed-field count passed to super is 0, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset under the same lock invalidateAll uses, so a bit set
            // concurrently is either seen here or kept for the next pass.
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
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
