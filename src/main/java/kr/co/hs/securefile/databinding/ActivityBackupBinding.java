/*
 * Typed binding for the activity_backup layout. It exposes the toolbar and holds the backup
 * activity as its one bindable variable, act. Every inflate and bind overload ends in the data
 * binding library with this layout's id, and the overloads without a component take the default
 * one from DataBindingUtil. setAct is abstract so that the concrete subclass can flag a rebind
 * when the activity changes.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.ui.backup.BackupActivity;

public abstract class ActivityBackupBinding extends ViewDataBinding {
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Read during a rebind to get the activity's selectedPath and obsProgress fields. Writing it
     * through setAct is what schedules that rebind.
     */
    @Bindable
    protected BackupActivity mAct;

    protected ActivityBackupBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }

    /**
     * Passing null is allowed. The bound views then receive null fields on the next pass.
     */
    public abstract void setAct(@Nullable BackupActivity act);

    @Nullable
    public BackupActivity getAct() {
        return mAct;
    }

    @NonNull
    public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a null root the view is inflated without parent layout params, and attachToRoot has
        // an effect only when root is non-null.
        return ViewDataBinding.<ActivityBackupBinding>inflateInternal(inflater, R.layout.activity_backup, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityBackupBinding>inflateInternal(inflater, R.layout.activity_backup, null, false, component);
    }

    public static ActivityBackupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityBackupBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of activity_backup for the cast to hold.
        return (ActivityBackupBinding)bind(component, view, R.layout.activity_backup);
    }
}
