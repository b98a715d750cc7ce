/*
 * Declares the typed binding for the item_file_info layout, a label-and-value row. It exposes both
 * TextViews and stores the label and contents strings. Static factories inflate the layout or wrap
 * an existing view, and the abstract setters leave writing the text to a subclass.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.hs.securefile.R;

/**
 * Obtain instances through inflate or bind, which pass R.layout.item_file_info to ViewDataBinding,
 * rather than through the protected constructor.
 */
public abstract class ItemFileInfoBinding extends ViewDataBinding {
  /**
   * Both TextViews are public, so callers can also change them directly. A later rebind from a
   * setter may then replace such edits.
   */
  @NonNull
  public final TextView tvContents;

  @NonNull
  public final TextView tvLabel;

  /**
   * Holds the last label passed to setLabel, or null before any call.
   */
  @Bindable
  protected String mLabel;

  /**
   * Holds the last value passed to setContents. The getter returns it as stored, with no
   * conversion.
   */
  @Bindable
  protected String mContents;

  /**
   * The constructor takes the two views in the order contents then label, so the arguments must
   * match that order.
   */
  protected ItemFileInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvContents, TextView tvLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContents = tvContents;
    this.tvLabel = tvLabel;
  }

  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  public abstract void setContents(@Nullable String contents);

  @Nullable
  public String getContents() {
    return mContents;
  }

  /**
   * Fills in DataBindingUtil's default component and forwards to the four-argument inflate.
   */
  @NonNull
  public static ItemFileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemFileInfoBinding>inflateInternal(inflater, R.layout.item_file_info, parent, attachToParent, component);
  }

  @NonNull
  public static ItemFileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root to a
   * container.
   */
  @Deprecated
  @NonNull
  public static ItemFileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFileInfoBinding>inflateInternal(inflater, R.layout.item_file_info, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_file_info, using the default component.
   */
  @NonNull
  public static ItemFileInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFileInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFileInfoBinding)bind(component, view, R.layout.item_file_info);
  }
}
