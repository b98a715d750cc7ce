/*
 * Gives typed, final references to the pattern lock layout's views: a TextView, an
 * HsPatternLockView and two buttons. Every overload without a component argument fills in
 * DataBindingUtil's default component and forwards to a deprecated overload naming
 * R.layout.activity_v2_lock_pattern. That overload inflates the layout or binds a view already
 * inflated from it.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import kr.co.hs.securefile.R;
import kr.co.hs.view.hspatternlockview.HsPatternLockView;

public abstract class ActivityV2LockPatternBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnRequestSupport;

    @NonNull
    public final MaterialButton btnSendSecretPin;

    @NonNull
    public final HsPatternLockView patternLockViewCheck;

    @NonNull
    public final TextView textView;

    /**
     * Subclasses pass views cast from their mapped array in this order.
     * ActivityV2LockPatternBindingImpl passes 0 for _localFieldCount.
     */
    protected ActivityV2LockPatternBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnRequestSupport, MaterialButton btnSendSecretPin, HsPatternLockView patternLockViewCheck, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRequestSupport = btnRequestSupport;
        this.btnSendSecretPin = btnSendSecretPin;
        this.patternLockViewCheck = patternLockViewCheck;
        this.textView = textView;
    }

    @NonNull
    public static ActivityV2LockPatternBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2LockPatternBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only lends layout parameters; with true, the inflated view
        // is also added to root.
        return ViewDataBinding.<ActivityV2LockPatternBinding>inflateInternal(inflater, R.layout.activity_v2_lock_pattern, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityV2LockPatternBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityV2LockPatternBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and false: the root view comes back detached, without parent-derived layout
        // parameters.
        return ViewDataBinding.<ActivityV2LockPatternBinding>inflateInternal(inflater, R.layout.activity_v2_lock_pattern, null, false, component);
    }

    public static ActivityV2LockPatternBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityV2LockPatternBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for the view by layout id and casts it to this type.
        return (ActivityV2LockPatternBinding)bind(component, view, R.layout.activity_v2_lock_pattern);
    }
}
