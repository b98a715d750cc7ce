/*
 * Typed handle for the layout_pinlock layout, giving direct access to two buttons, a PIN text
 * field, a fingerprint image and a message TextView as final fields. The static inflate overloads
 * create the layout through ViewDataBinding.inflateInternal, and the bind overloads wrap a view
 * that already exists. Every overload without a component argument forwards to its counterpart
 * with DataBindingUtil's default component, and a subclass passes the five views into the
 * constructor.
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

public abstract class LayoutPinlockBinding extends ViewDataBinding {
    @NonNull
    public final Button btnPINLockLeft;

    @NonNull
    public final Button btnPINLockRight;

    @NonNull
    public final EditText editPINLock;

    @NonNull
    public final ImageView imagePINLockFingerPrint;

    @NonNull
    public final TextView textPINLockMessage;

    /**
     * Each view is stored once and never reassigned; _localFieldCount goes to the base class
     * unchanged.
     */
    protected LayoutPinlockBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnPINLockLeft, Button btnPINLockRight, EditText editPINLock, ImageView imagePINLockFingerPrint, TextView textPINLockMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPINLockLeft = btnPINLockLeft;
        this.btnPINLockRight = btnPINLockRight;
        this.editPINLock = editPINLock;
        this.imagePINLockFingerPrint = imagePINLockFingerPrint;
        this.textPINLockMessage = textPINLockMessage;
    }

    @NonNull
    public static LayoutPinlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPinlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root does not become the parent of the new view; inflation uses
        // the layout_pinlock id.
        return ViewDataBinding.<LayoutPinlockBinding>inflateInternal(inflater, R.layout.layout_pinlock, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutPinlockBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, with the default component filled in.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPinlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the returned root to a
        // container.
        return ViewDataBinding.<LayoutPinlockBinding>inflateInternal(inflater, R.layout.layout_pinlock, null, false, component);
    }

    public static LayoutPinlockBinding bind(@NonNull View view) {
        // Same as the two-argument bind, with the default component filled in.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutPinlockBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class resolve the binding for the view; the result is cast
        // to this type.
        return (LayoutPinlockBinding)bind(component, view, R.layout.layout_pinlock);
    }
}
