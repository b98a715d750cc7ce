/*
 * Declares the typed binding for the item_app layout. It exposes the layout's icon ImageView and
 * holds the bound icon, label and checked state. Static factories inflate the layout or attach to
 * an existing view. Setters are abstract, so a subclass decides how each value reaches the views,
 * while getters only return the last stored value.
 */
package kr.co.hs.securefile.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

/**
 * Callers get an instance through inflate or bind rather than the protected constructor, since
 * those factories go through ViewDataBinding with R.layout.item_app.
 */
public abstract class ItemAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageIcon;

  /**
   * Holds the last value given to setIcon. The fields are protected so the subclass can write them
   * and later read them when it refreshes the views.
   */
  @Bindable
  protected Drawable mIcon;

  @Bindable
  protected String mLabel;

  /**
   * This is a boxed Boolean, so it may be null, and getIsChecked returns null rather than false
   * until a value is set.
   */
  @Bindable
  protected Boolean mIsChecked;

  protected ItemAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageIcon = imageIcon;
  }

  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  public abstract void setIsChecked(@Nullable Boolean isChecked);

  @Nullable
  public Boolean getIsChecked() {
    return mIsChecked;
  }

  /**
   * Supplies DataBindingUtil's default component, then forwards to the four-argument form.
   */
  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemAppBinding>inflateInternal(inflater, R.layout.item_app, parent, attachToParent, component);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemAppBinding>inflateInternal(inflater, R.layout.item_app, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_app instead of inflating a new one, so the view must
   * come from that layout.
   */
  @NonNull
  public static ItemAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAppBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemAppBinding)bind(component, view, R.layout.item_app);
  }
}
