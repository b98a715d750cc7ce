/*
 * Declares the typed binding for the item_contents layout. It exposes the icon ImageView and holds
 * a ContentsItem plus a checked flag. Static factories inflate the layout or wrap an existing
 * view. The abstract setters leave the view updates to a subclass, while getters return the stored
 * values.
 */
package kr.co.hs.securefile.databinding;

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
import kr.co.hs.securefile.model.ContentsItem;

/**
 * Instances come from inflate or bind, which pass R.layout.item_contents to ViewDataBinding, so
 * the protected constructor is not called directly.
 */
public abstract class ItemContentsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageIcon;

  /**
   * Holds the row's single data source. The subclass reads its date and display name from here on
   * each refresh.
   */
  @Bindable
  protected ContentsItem mItem;

  /**
   * This is boxed and nullable, so getIsChecked returns null, not false, before any value is set.
   */
  @Bindable
  protected Boolean mIsChecked;

  protected ItemContentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageIcon = imageIcon;
  }

  /**
   * A subclass must mark the item as changed and request a rebind. Storing the field alone would
   * not update the views.
   */
  public abstract void setItem(@Nullable ContentsItem item);

  @Nullable
  public ContentsItem getItem() {
    return mItem;
  }

  public abstract void setIsChecked(@Nullable Boolean isChecked);

  @Nullable
  public Boolean getIsChecked() {
    return mIsChecked;
  }

  /**
   * Passes DataBindingUtil's default component to the four-argument inflate.
   */
  @NonNull
  public static ItemContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemContentsBinding>inflateInternal(inflater, R.layout.item_contents, parent, attachToParent, component);
  }

  @NonNull
  public static ItemContentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned root is not attached anywhere.
   */
  @Deprecated
  @NonNull
  public static ItemContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemContentsBinding>inflateInternal(inflater, R.layout.item_contents, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_contents.
   */
  @NonNull
  public static ItemContentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemContentsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemContentsBinding)bind(component, view, R.layout.item_contents);
  }
}
