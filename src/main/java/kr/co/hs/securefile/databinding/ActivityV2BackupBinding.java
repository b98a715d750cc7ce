/*
 * Gives typed, final references to six views of activity_v2_backup: a button, an extended floating
 * button, a progress bar, a toolbar and two text views. Instances come from inflating that layout
 * or from binding a view already inflated from it. Each overload without a component argument
 * fills in DataBindingUtil's default component and forwards to a deprecated overload. That
 * overload names R.layout.activity_v2_backup and leaves the lookup of the concrete binding to
 * ViewDataBinding.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import kr.co.hs.securefile.R;

public abstract class ActivityV2BackupBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnSelectPath;

    @NonNull
    public final ExtendedFloatingActionButton floatingActionButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvPercent;

    /**
     * Subclasses pass views already cast from their mapped array. _localFieldCount is the number
     * of observed fields, and ActivityV2BackupBindingImpl passes 0.
     */
    protected ActivityV2BackupBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnSelectPath, ExtendedFloatingActionButton floatingActionButton, ProgressBar progressBar, MaterialToolbar toolbar, TextView tvDescription, TextView tvPercent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSelectPath = btnSelectPath;
        this.floatingActionButton = floatingActionButton;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.tvDescription = tvDescription;
        this.tvPercent = tvPercent;
    }

    @NonNull
    public static ActivityV2BackupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2BackupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters for the inflated view;
        // with true, the view is also added to root.
        return ViewDataBinding.<ActivityV2BackupBinding>inflateInternal(inflater, R.layout.activity_v2_backup, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2BackupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2BackupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes no parent and false, so the returned root view is detached and gets no layout
        // parameters from a parent.
        return ViewDataBinding.<ActivityV2BackupBinding>inflateInternal(inflater, R.layout.activity_v2_backup, null, false, component);
    }

    public static ActivityV2BackupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2BackupBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityV2BackupBinding)bind(component, view, R.layout.activity_v2_backup);
    }
}
