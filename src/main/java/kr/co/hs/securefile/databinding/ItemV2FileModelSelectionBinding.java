/*
 * Exposes the views of the item_v2_file_model_selection layout (delete button, card, icon and
 * label) as typed fields, and holds the SFModel.FileModel bound to them. Static inflate methods
 * create the views from that layout, and bind methods wrap a view already inflated from it.
 * ViewDataBinding returns a concrete subclass that fills the fields. The model goes in through the
 * abstract setModel, so the subclass can schedule a refresh, and getModel returns the stored
 * field.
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

public abstract class ItemV2FileModelSelectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageFilterButton btnDelete;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView label;

  /**
   * Written by the subclass's setModel. Reading it through getModel triggers no binding.
   */
  @Bindable
  protected SFModel.FileModel mModel;

  /**
   * Receives the four views already located. The subclass supplies _localFieldCount.
   */
  protected ItemV2FileModelSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageFilterButton btnDelete, MaterialCardView cardView, ImageView ivIcon,
      TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.label = label;
  }

  public abstract void setModel(@Nullable SFModel.FileModel model);

  @Nullable
  public SFModel.FileModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemV2FileModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2FileModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemV2FileModelSelectionBinding>inflateInternal(inflater, R.layout.item_v2_file_model_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemV2FileModelSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2FileModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller adds the root to its own container.
    return ViewDataBinding.<ItemV2FileModelSelectionBinding>inflateInternal(inflater, R.layout.item_v2_file_model_selection, null, false, component);
  }

  public static ItemV2FileModelSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemV2FileModelSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by the item_v2_file_model_selection layout id, so only a view inflated
    // from that layout yields this type.
    return (ItemV2FileModelSelectionBinding)bind(component, view, R.layout.item_v2_file_model_selection);
  }
}
