/*
 * Copies an AdItem's display name into the title text and its native ad's body into the body text.
 * setItem stores the value, ORs dirty bit 0x1 and requests a rebind, while invalidateAll sets bit
 * 0x2 instead. executeBindings takes and clears the flags under the object lock, reads the item
 * outside it, and writes both texts when either bit was set. The icon view is located but never
 * written here.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.BR;
import kr.co.hs.securefile.R;

public class ItemAdBindingImpl extends ItemAdBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is found by id; the other three slots come from view tags, which is why
        // the constructor clears the tags of just adView, tvBody and tvTitle.
        sViewsWithIds.put(R.id.imageIcon, 3);
    }
    // views

    public ItemAdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the NativeAdView root, 1 the title, 2 the body, 3 the icon, matching the
        // casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.nativead.NativeAdView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.adView.setTag(null);
        this.tvBody.setTag(null);
        this.tvTitle.setTag(null);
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
        // Any other variable id leaves mItem untouched and returns false.
        if (BR.item == variableId) {
            setItem((kr.co.hs.securefile.model.AdItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable kr.co.hs.securefile.model.AdItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORed rather than assigned, so a pending full invalidate bit 0x2 is kept until
            // executeBindings runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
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
        kr.co.hs.securefile.model.AdItem item = mItem;
        java.lang.String itemDisplayName = null;
        com.google.android.gms.ads.nativead.NativeAd itemAd = null;
        java.lang.String itemAdBody = null;

        // Mask 0x3 covers both the item bit and the invalidate bit. For example, after setItem
        // alone dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so both texts are recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.displayName
                    itemDisplayName = item.getDisplayName();
                    // read item.ad
                    itemAd = item.getAd();
                }


                // With a null item, itemAd also stays null and the body text becomes null. An item
                // whose ad is null still shows its display name as the title.
                if (itemAd != null) {
                    // read item.ad.body
                    itemAdBody = itemAd.getBody();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBody, itemAdBody);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, itemDisplayName);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
