/*
 * Binds the notice dialog layout to a NoticeDialog. obsTitle fills the first TextView, obsContents
 * is parsed as HTML into the second, and the confirm button calls onClickConfirm. setFragment,
 * observable-field callbacks and invalidateAll set bits in mDirtyFlags: 0x1 for contents, 0x2 for
 * title, 0x4 for fragment and 0x8 for listener setup. Each then requests a rebind. executeBindings
 * clears the bits under the lock, rereads only the fields whose bits are set and re-registers
 * them, so a new fragment's fields replace the old ones.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.R;

public class LayoutDialogNoticeBindingImpl extends LayoutDialogNoticeBinding implements kr.co.hs.securefile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The checkbox has an id but no binding expression, so it is found by id into slot 4,
        // after the root, the two text views and the button.
        sViewsWithIds.put(R.id.cbIgnoreNext, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x8.
     */
    private long mDirtyFlags = -1;

    public LayoutDialogNoticeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutDialogNoticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching ids 0 (contents) and 1 (title).
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            );
        this.btnConfirm.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new kr.co.hs.securefile.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone runs every block in executeBindings, because both 0xd and 0xe contain
                // it.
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
        // Only id 3 sets the fragment, the same id setFragment passes to notifyPropertyChanged;
        // any other id returns false.
        if (3 == variableId) {
            setFragment((kr.co.hs.securefile.ui.admin.NoticeDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable kr.co.hs.securefile.ui.admin.NoticeDialog Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Flag 0x4 makes the next pass reread both observable fields from the new fragment.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings, 0 for contents and 1
        // for title; returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentObsContents((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFragmentObsTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentObsContents(androidx.databinding.ObservableField<java.lang.String> FragmentObsContents, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentObsTitle(androidx.databinding.ObservableField<java.lang.String> FragmentObsTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags together means changes raised during this pass set
            // bits for the next one instead of being lost.
            mDirtyFlags = 0;
        }
        android.text.Spanned fragmentObsContentsGetFromHtml = null;
        java.lang.String fragmentObsTitleGet = null;
        kr.co.hs.securefile.ui.admin.NoticeDialog fragment = mFragment;
        java.lang.String fragmentObsContentsGet = null;
        androidx.databinding.ObservableField<java.lang.String> fragmentObsContents = null;
        androidx.databinding.ObservableField<java.lang.String> fragmentObsTitle = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // For example, a title-only change sets 0x2, which passes 0xe but not 0xd, so the
            // contents are neither reread nor parsed as HTML again.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (fragment != null) {
                        // read fragment.obsContents
                        fragmentObsContents = fragment.getObsContents();
                    }
                    // Runs even when the fragment is null, so the listener on a previous
                    // fragment's field is dropped.
                    updateRegistration(0, fragmentObsContents);


                    if (fragmentObsContents != null) {
                        // read fragment.obsContents.get()
                        fragmentObsContentsGet = fragmentObsContents.get();
                    }


                    // read android.text.Html.fromHtml(fragment.obsContents.get())
                    fragmentObsContentsGetFromHtml = android.text.Html.fromHtml(fragmentObsContentsGet);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (fragment != null) {
                        // read fragment.obsTitle
                        fragmentObsTitle = fragment.getObsTitle();
                    }
                    updateRegistration(1, fragmentObsTitle);


                    if (fragmentObsTitle != null) {
                        // read fragment.obsTitle.get()
                        fragmentObsTitleGet = fragmentObsTitle.get();
                    }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on full invalidation, because the callback reads mFragment when the
            // click happens.
            this.btnConfirm.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, fragmentObsTitleGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, fragmentObsContentsGetFromHtml);
        }
    }

    /**
     * Called by mCallback5 on a confirm click; does nothing while no fragment is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        kr.co.hs.securefile.ui.admin.NoticeDialog fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {


            fragment.onClickConfirm();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): fragment.obsContents
        flag 1 (0x2L): fragment.obsTitle
        flag 2 (0x4L): fragment
        flag 3 (0x8L): null
    flag mapping end*/
}
