/*
 * Pushes the icon, label and checked state of an item_app row into its views. Each setter stores
 * its value, sets one bit in mDirtyFlags under the object lock, announces the change and asks for
 * a rebind. executeBindings later takes and clears those bits in one step and updates only the
 * views whose inputs changed. The checked state picks both the row background and the text color,
 * and a null state counts as unchecked. invalidateAll sets a separate bit that makes every view
 * refresh.
 */
package kr.co.hs.securefile.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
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

public class ItemAppBindingImpl extends ItemAppBinding  {

    /**
     * Both are null, so mapBindings gets no included layouts and no extra id-only views to look
     * up.
     */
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
    private final TextView mboundView3;

    public ItemAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers four views into an array by binding position: 0 and 1 are
        // LinearLayouts, 2 is the icon ImageView and 3 is the label TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags used to locate each view. setRootTag then tags the root with this
        // binding.
        this.imageIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with the full-refresh bit, so the
        // first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone is enough, because each refresh mask in executeBindings (0x9, 0xa,
                // 0xc) includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, means the views still lag behind the
            // stored values.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 4 = icon, 11 = label, 6 = isChecked
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 4, 11 and 6 match those passed to notifyPropertyChanged in the setters. An unknown
        // id changes nothing and returns false, and a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            setIcon((Drawable) variable);
        }
        else if (11 == variableId) {
            setLabel((String) variable);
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
    public void setIcon(@Nullable Drawable Icon) {
        // Only the dirty bit is written under the lock. executeBindings reads the fields after it
        // has taken the bits.
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs property listeners under id 4, then schedules a rebind instead of touching the
        // ImageView here.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setIsChecked(@Nullable Boolean IsChecked) {
        this.mIsChecked = IsChecked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are tracked and there is no field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits together means a setter that runs during this pass sets a
        // fresh bit and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.String label = mLabel;
        java.lang.Boolean isChecked = mIsChecked;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsChecked = false;

        int isCheckedTrueMboundView1ColorColorPrimaryMboundView1ColorColorTransparent = 0;
        int isCheckedTrueMboundView3ColorColorWhiteMboundView3ColorColorBlack = 0;

        // 0xc is isChecked (0x4) plus full refresh (0x8). For example, setIsChecked(true) sets
        // 0x4, so this branch unboxes true and picks colorPrimary for the row background and
        // colorWhite for the text. With null, safeUnbox yields false and the pair becomes
        // colorTransparent and colorBlack.
        if ((dirtyFlags & 0xcL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked)
            androidxDatabindingViewDataBindingSafeUnboxIsChecked = androidx.databinding.ViewDataBinding.safeUnbox(isChecked);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsChecked) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorPrimary : @color/colorTransparent
                isCheckedTrueMboundView1ColorColorPrimaryMboundView1ColorColorTransparent = ((androidxDatabindingViewDataBindingSafeUnboxIsChecked) ? (getColorFromResource(mboundView1, R.color.colorPrimary)) : (getColorFromResource(mboundView1, R.color.colorTransparent)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
                isCheckedTrueMboundView3ColorColorWhiteMboundView3ColorColorBlack = ((androidxDatabindingViewDataBindingSafeUnboxIsChecked) ? (getColorFromResource(mboundView3, R.color.colorWhite)) : (getColorFromResource(mboundView3, R.color.colorBlack)));
        }
        // 0x9 is icon plus full refresh, so a label-only change leaves the image untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            Constants.src(this.imageIcon, icon);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(isCheckedTrueMboundView1ColorColorPrimaryMboundView1ColorColorTransparent));
            this.mboundView3.setTextColor(isCheckedTrueMboundView3ColorColorWhiteMboundView3ColorColorBlack);
        }
        // 0xa is label plus full refresh, and a null label is passed through as is.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, label);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): label
        flag 2 (0x4L): isChecked
        flag 3 (0x8L): null
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorPrimary : @color/colorTransparent
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorPrimary : @color/colorTransparent
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(isChecked) ? @color/colorWhite : @color/colorBlack
    flag mapping end*/
}
