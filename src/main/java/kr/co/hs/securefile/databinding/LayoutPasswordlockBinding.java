/*
 * Typed handle for the layout_passwordlock layout, giving direct access to two buttons, a text
 * field, a fingerprint image and a message TextView as final fields. The static inflate overloads
 * create the layout through ViewDataBinding.inflateInternal, and bind wraps an existing view.
 * Overloads without a component argument forward to the others with DataBindingUtil's default
 * component, and LayoutPasswordlockBindingImpl supplies all five views to the constructor.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

public abstract class LayoutPasswordlockBinding extends ViewDataBinding {
    @NonNull
    public final Button btnPasswordLockLeft;

    @NonNull
    public final Button btnPasswordLockRight;

    @NonNull
    public final EditText editPasswordLock;

    @NonNull
    public final ImageView imagePasswordLockFingerPrint;

    @NonNull
    public final TextView textPasswordLockMessage;

    /**
     * Each view is stored once and never reassigned; _localFieldCount goes to the base class
     * unchanged.
     */
    protected LayoutPasswordlockBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnPasswordLockLeft, Button btnPasswordLockRight, EditText editPasswordLock, ImageView imagePasswordLockFingerPrint, TextView textPasswordLockMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPasswordLockLeft = btnPasswordLockLeft;
        this.btnPasswordLockRight = btnPasswordLockRight;
        this.editPasswordLock = editPasswordLock;
        this.imagePasswordLockFingerPrint = imagePasswordLockFingerPrint;
        this.textPasswordLockMessage = textPasswordLockMessage;
    }

    @NonNull
    public static LayoutPasswordlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPasswordlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root does not become the parent of the new view; inflation uses
        // the layout_passwordlock id.
        return ViewDataBinding.<LayoutPasswordlockBinding>inflateInternal(inflater, R.layout.layout_passwordlock, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutPasswordlockBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, with the default component filled in.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPasswordlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the returned root to a
        // container.
        return ViewDataBinding.<LayoutPasswordlockBinding>inflateInternal(inflater, R.layout.layout_passwordlock, null, false, component);
    }

    public static LayoutPasswordlockBinding bind(@NonNull View view) {
        // Same as the two-argument bind, with the default component filled in.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutPasswordlockBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing this layout's id lets the base class resolve the binding for the view; the
        // result is cast to this type.
        return (LayoutPasswordlockBinding)bind(component, view, R.layout.layout_passwordlock);
    }
}
