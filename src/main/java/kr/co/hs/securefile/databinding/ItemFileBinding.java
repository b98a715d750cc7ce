/*
 * Declares the typed binding for the item_file layout. It holds a FileItem and a checked flag but
 * exposes no view fields. Static factories inflate the layout or wrap an existing view, and the
 * abstract setters leave view updates to a subclass.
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

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.model.FileItem;

/**
 * Unlike the other row bindings, no view is public here, so callers can reach the views only
 * through the setters or getRoot.
 */
public abstract class ItemFileBinding extends ViewDataBinding {
  /**
   * Holds the file shown by the row, read by the subclass for its thumbnail, name and date.
   */
  @Bindable
  protected FileItem mItem;

  /**
   * This is nullable, and a subclass must treat null in its own way, since this class has no
   * default for it.
   */
  @Bindable
  protected Boolean mIsChecked;

  /**
   * Takes only the component, root and local field count, because the layout names no views for
   * direct access.
   */
  protected ItemFileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable FileItem item);

  @Nullable
  public FileItem getItem() {
    return mItem;
  }

  public abstract void setIsChecked(@Nullable Boolean isChecked);

  @Nullable
  public Boolean getIsChecked() {
    return mIsChecked;
  }

  /**
   * Uses DataBindingUtil's default component, then delegates to the four-argument inflate.
   */
  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemFileBinding>inflateInternal(inflater, R.layout.item_file, parent, attachToParent, component);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFileBinding>inflateInternal(inflater, R.layout.item_file, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_file rather than creating one.
   */
  @NonNull
  public static ItemFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFileBinding)bind(component, view, R.layout.item_file);
  }
}
