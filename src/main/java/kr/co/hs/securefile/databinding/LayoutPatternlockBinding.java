/*
 * Typed handle for the layout_patternlock layout, exposing a fingerprint image, an
 * HsPatternLockView and a message TextView as final fields, plus a bindable PatternLockFragment
 * variable. Callers set the fragment through the abstract setFragment and read it back through
 * getFragment, which returns the protected mFragment field. The inflate overloads create the
 * layout through ViewDataBinding.inflateInternal and the bind overloads wrap an existing view,
 * with the component-less forms forwarding DataBindingUtil's default component.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.ui.lock.PatternLockFragment;
import kr.co.hs.view.hspatternlockview.HsPatternLockView;

public abstract class LayoutPatternlockBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imagePatternLockFingerPrint;

    @NonNull
    public final HsPatternLockView patternLockViewCheck;

    @NonNull
    public final TextView textPatternLockMessage;

    /**
     * Holds the value last given to setFragment; it stays null until setFragment is called.
     */
    @Bindable
    protected PatternLockFragment mFragment;

    /**
     * The views are stored once; mFragment is not set here and starts as null.
     */
    protected LayoutPatternlockBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imagePatternLockFingerPrint, HsPatternLockView patternLockViewCheck, TextView textPatternLockMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imagePatternLockFingerPrint = imagePatternLockFingerPrint;
        this.patternLockViewCheck = patternLockViewCheck;
        this.textPatternLockMessage = textPatternLockMessage;
    }

    /**
     * The subclass decides what storing a new fragment involves.
     */
    public abstract void setFragment(@Nullable PatternLockFragment fragment);

    @Nullable
    public PatternLockFragment getFragment() {
        // Returns whatever setFragment last stored, or null if it was never called.
        return mFragment;
    }

    @NonNull
    public static LayoutPatternlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPatternlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root is not made the parent of the new view; inflation uses the
        // layout_patternlock id.
        return ViewDataBinding.<LayoutPatternlockBinding>inflateInternal(inflater, R.layout.layout_patternlock, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutPatternlockBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, with the default component filled in.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutPatternlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment; the caller adds the returned root to a
        // container.
        return ViewDataBinding.<LayoutPatternlockBinding>inflateInternal(inflater, R.layout.layout_patternlock, null, false, component);
    }

    public static LayoutPatternlockBinding bind(@NonNull View view) {
        // Same as the two-argument bind, with the default component filled in.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutPatternlockBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class resolve the binding for the view; the result is cast
        // to this type.
        return (LayoutPatternlockBinding)bind(component, view, R.layout.layout_patternlock);
    }
}
