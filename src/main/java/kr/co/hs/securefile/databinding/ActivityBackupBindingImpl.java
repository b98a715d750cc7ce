/*
 * Concrete binding for activity_backup. It passes the activity's selectedPath to
 * BackupActivity.bindSelectPath for the TextInputEditText, and its obsProgress to
 * BackupActivity.bindProgress for both the ProgressBar and the TextView. Slot 0 observes
 * obsProgress and slot 1 observes selectedPath, and a change to either sets its own dirty bit. The
 * bits are 0x1 for progress, 0x2 for path, 0x4 for act and 0x8 for the full pass. executeBindings
 * takes the bits under the lock and uses mask 0xd for the progress work and 0xe for the path work,
 * so a path change does not redraw progress and a progress change does not touch the path.
 */
package kr.co.hs.securefile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.hs.securefile.BR;
import kr.co.hs.securefile.R;

public class ActivityBackupBindingImpl extends ActivityBackupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar is found by its id at index 4. The views at indexes 0 to 3 carry expressions
        // and are found by their tags.
        sViewsWithIds.put(R.id.toolbar, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ActivityBackupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover view indexes 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityBackupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed field slots: 0 for obsProgress and 1 for selectedPath.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside both 0xd and 0xe, so the first pass runs the progress group and
                // the path group.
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
        if (BR.act == variableId) {
            setAct((kr.co.hs.securefile.ui.backup.BackupActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAct(@Nullable kr.co.hs.securefile.ui.backup.BackupActivity Act) {
        this.mAct = Act;
        synchronized(this) {
            // 0x4 falls inside both masks. A new activity therefore re-reads both fields and moves
            // both watches onto them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.act);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the handler. It matches the first argument of updateRegistration
        // in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeActObsProgress((androidx.databinding.ObservableField<kr.co.hs.securefile.ui.backup.ProgressModel>) object, fieldId);
            case 1 :
                return onChangeActSelectedPath((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActObsProgress(androidx.databinding.ObservableField<kr.co.hs.securefile.ui.backup.ProgressModel> ChangeActObsProgress, int fieldId) {
        // Only whole-object notices count. A new ProgressModel set on obsProgress sets 0x1 and
        // asks for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActSelectedPath(androidx.databinding.ObservableField<java.lang.String> ChangeActSelectedPath, int fieldId) {
        // A path set on selectedPath sets 0x2. That bit falls only inside the 0xe mask.
        if (fieldId == BR._all) {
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
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<kr.co.hs.securefile.ui.backup.ProgressModel> actObsProgress = null;
        androidx.databinding.ObservableField<java.lang.String> actSelectedPath = null;
        kr.co.hs.securefile.ui.backup.BackupActivity act = mAct;

        // The outer check passes for any of the four bits. Each inner group then checks its own
        // mask.
        if ((dirtyFlags & 0xfL) != 0) {


            // For example, a path change leaves dirtyFlags at 0x2, and 0x2 & 0xd is 0. obsProgress
            // is then not re-read, and the progress setters below are skipped as well.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (act != null) {
                        // read act.obsProgress
                        actObsProgress = act.getObsProgress();
                    }
                    // With act null, actObsProgress stays null, and registering null drops the old
                    // watch on slot 0.
                    updateRegistration(0, actObsProgress);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (act != null) {
                        // read act.selectedPath
                        actSelectedPath = act.getSelectedPath();
                    }
                    // bindSelectPath receives the field itself and the activity, not the field's
                    // value, and either may be null.
                    updateRegistration(1, actSelectedPath);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            kr.co.hs.securefile.ui.backup.BackupActivity.bindSelectPath(this.mboundView1, actSelectedPath, act);
        }
        // The bar and the text get the same ObservableField object, not its value, so bindProgress
        // decides what each view shows.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            kr.co.hs.securefile.ui.backup.BackupActivity.bindProgress(this.mboundView2, actObsProgress);
            kr.co.hs.securefile.ui.backup.BackupActivity.bindProgress(this.mboundView3, actObsProgress);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): act.obsProgress
        flag 1 (0x2L): act.selectedPath
        flag 2 (0x4L): act
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
