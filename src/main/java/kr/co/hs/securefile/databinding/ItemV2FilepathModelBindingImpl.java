/*
 * Shows a path segment row made of a LinearLayout holding an icon and a name text. The icon shows
 * iconResId and is visible only when isRoot is true, while the text shows model.name() and is
 * visible only when isRoot is false. After any pass that sets visibility, exactly one of the two
 * is shown. Each setter stores its value, ORs its own dirty bit (0x1, 0x2 or 0x4) and requests a
 * rebind, and invalidateAll sets 0x8. executeBindings takes and clears the flags under the lock,
 * then updates only the views whose inputs changed.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.BR;
import kr.co.hs.securefile.R;

public class ItemV2FilepathModelBindingImpl extends ItemV2FilepathModelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ItemV2FilepathModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the LinearLayout root, 1 the icon, 2 the name text; no view is looked up
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemV2FilepathModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x8, which falls inside all three masks used in executeBindings, so
        // the first pass sets the image, both visibilities and the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (BR.iconResId == variableId) {
            setIconResId((java.lang.Integer) variable);
        }
        else if (BR.isRoot == variableId) {
            setIsRoot((java.lang.Boolean) variable);
        }
        else if (BR.model == variableId) {
            setModel((kr.co.hs.securefile.v2.model.SFModel.FileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIconResId(@Nullable java.lang.Integer IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            // Each setter ORs a distinct bit, so several changes made before one rebind are all
            // applied in that pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.iconResId);
        super.requestRebind();
    }
    public void setIsRoot(@Nullable java.lang.Boolean IsRoot) {
        this.mIsRoot = IsRoot;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isRoot);
        super.requestRebind();
    }
    public void setModel(@Nullable kr.co.hs.securefile.v2.model.SFModel.FileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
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
        java.lang.Integer iconResId = mIconResId;
        java.lang.Boolean isRoot = mIsRoot;
        kr.co.hs.securefile.v2.model.SFModel.FileModel model = mModel;
        // These defaults are written to views only under the same masks that compute them, so an
        // unchanged input never pushes a default onto a view.
        int androidxDatabindingViewDataBindingSafeUnboxIconResId = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsRoot = false;
        int isRootViewVISIBLEViewGONE = 0;
        int isRootViewGONEViewVISIBLE = 0;
        java.lang.String modelName = null;

        // Mask 0x9 is the iconResId bit 0x1 or the full invalidate bit 0x8; safeUnbox turns a null
        // Integer into 0.
        if ((dirtyFlags & 0x9L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(iconResId)
                androidxDatabindingViewDataBindingSafeUnboxIconResId = androidx.databinding.ViewDataBinding.safeUnbox(iconResId);
        }
        // Mask 0xa is the isRoot bit 0x2 or 0x8. When isRoot is true the icon becomes VISIBLE and
        // the text GONE; when it is false or null, the icon is GONE and the text VISIBLE.
        if ((dirtyFlags & 0xaL) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(isRoot)
                androidxDatabindingViewDataBindingSafeUnboxIsRoot = androidx.databinding.ViewDataBinding.safeUnbox(isRoot);
                // read isRoot ? View.VISIBLE : View.GONE
                isRootViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsRoot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read isRoot ? View.GONE : View.VISIBLE
                isRootViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsRoot) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Mask 0xc is the model bit 0x4 or 0x8; a null model leaves modelName null, so the text is
        // cleared.
        if ((dirtyFlags & 0xcL) != 0) {

                if (model != null) {
                    // read model.name()
                    modelName = model.name();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            this.mboundView1.setImageResource(androidxDatabindingViewDataBindingSafeUnboxIconResId);
        }
        // For example, after only setIsRoot(true) dirtyFlags is 0x2. Since 0x2 & 0x9 and 0x2 & 0xc
        // are both zero, only these two visibility calls run, and the image and text keep their
        // previous values.
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            this.mboundView1.setVisibility(isRootViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(isRootViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelName);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iconResId
        flag 1 (0x2L): isRoot
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
