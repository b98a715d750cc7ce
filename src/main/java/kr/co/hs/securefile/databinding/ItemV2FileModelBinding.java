/*
 * Exposes the views of the item_v2_file_model row (context-menu button, card, icon, name, length,
 * last-modified and an extra tvDummy text) as typed fields. It also holds a bound
 * SFModel.FileModel and a nullable Boolean selection flag. The inflate methods build the row from
 * item_v2_file_model, and the bind methods wrap an existing view; ViewDataBinding returns the
 * subclass that fills the fields. Values go in through the abstract setters, which let the
 * subclass schedule refreshes, and come back out unchanged through the getters.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.v2.model.SFModel;

public abstract class ItemV2FileModelBinding extends ViewDataBinding {
  @NonNull
  public final ImageFilterButton btnContextMenu;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * The subclass gives this view the model's alpha but never sets its text.
   */
  @NonNull
  public final TextView tvDummy;

  @NonNull
  public final TextView tvLastModified;

  @NonNull
  public final TextView tvLength;

  @NonNull
  public final TextView tvName;

  @Bindable
  protected SFModel.FileModel mModel;

  /**
   * Null is allowed, and the subclass shows it as an unchecked card.
   */
  @Bindable
  protected Boolean mIsSelected;

  /**
   * The seven views arrive already found, and the subclass supplies 0 for _localFieldCount.
   */
  protected ItemV2FileModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageFilterButton btnContextMenu, MaterialCardView cardView, ImageView ivIcon,
      TextView tvDummy, TextView tvLastModified, TextView tvLength, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContextMenu = btnContextMenu;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.tvDummy = tvDummy;
    this.tvLastModified = tvLastModified;
    this.tvLength = tvLength;
    this.tvName = tvName;
  }

  public abstract void setModel(@Nullable SFModel.FileModel model);

  @Nullable
  public SFModel.FileModel getModel() {
    return mModel;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  @NonNull
  public static ItemV2FileModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2FileModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemV2FileModelBinding>inflateInternal(inflater, R.layout.item_v2_file_model, root, attachToRoot, component);
  }

  @NonNull
  public static ItemV2FileModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2FileModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and the root is not attached, so the caller must add it to a container.
    return ViewDataBinding.<ItemV2FileModelBinding>inflateInternal(inflater, R.layout.item_v2_file_model, null, false, component);
  }

  public static ItemV2FileModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemV2FileModelBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by item_v2_file_model, so the cast holds only for a view inflated from
    // that layout.
    return (ItemV2FileModelBinding)bind(component, view, R.layout.item_v2_file_model);
  }
}
