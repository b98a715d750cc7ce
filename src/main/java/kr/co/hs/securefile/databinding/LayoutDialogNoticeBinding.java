/*
 * Exposes the confirm Button and the ignore-next CheckBox of layout_dialog_notice, and holds the
 * NoticeDialog fragment the layout binds to. The inflate and bind overloads pass
 * R.layout.layout_dialog_notice to ViewDataBinding so the concrete binding is created. Overloads
 * without a component argument default it to DataBindingUtil.getDefaultComponent(). setFragment is
 * abstract so the subclass can flag the change and schedule a rebind; getFragment only reads the
 * field.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.ui.admin.NoticeDialog;

public abstract class LayoutDialogNoticeBinding extends ViewDataBinding {
    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final CheckBox cbIgnoreNext;

    /**
     * May be null until setFragment runs; the subclass reads it at bind time and when confirm is
     * clicked.
     */
    @Bindable
    protected NoticeDialog mFragment;

    /**
     * Only the button and the checkbox are public; the title and contents text views stay private
     * to the subclass.
     */
    protected LayoutDialogNoticeBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnConfirm, CheckBox cbIgnoreNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.cbIgnoreNext = cbIgnoreNext;
    }

    /**
     * Abstract because the subclass must mark the fragment dirty and request a rebind, not just
     * store it.
     */
    public abstract void setFragment(@Nullable NoticeDialog fragment);

    @Nullable
    public NoticeDialog getFragment() {
        return mFragment;
    }

    @NonNull
    public static LayoutDialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutDialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which binding class inflateInternal builds; the type argument only
        // sets the return type.
        return ViewDataBinding.<LayoutDialogNoticeBinding>inflateInternal(inflater, R.layout.layout_dialog_notice, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutDialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutDialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so no container layout params are applied and the view stays
        // detached.
        return ViewDataBinding.<LayoutDialogNoticeBinding>inflateInternal(inflater, R.layout.layout_dialog_notice, null, false, component);
    }

    public static LayoutDialogNoticeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutDialogNoticeBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding the library builds for this view and layout id, cast to this type.
        return (LayoutDialogNoticeBinding)bind(component, view, R.layout.layout_dialog_notice);
    }
}
