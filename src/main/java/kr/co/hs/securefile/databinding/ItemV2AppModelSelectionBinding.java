/*
 * Exposes the views of the item_v2_app_model_selection layout (a delete button, a card, an icon
 * and a label) as typed fields, and holds the SFModel.AppModel bound to them. The static inflate
 * methods build the view tree from that layout, and the bind methods wrap a view that has already
 * been inflated. In both cases ViewDataBinding returns a concrete subclass, which fills these
 * fields. The model goes in only through the abstract setModel, so the subclass can schedule a
 * refresh of the label.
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

public abstract class ItemV2AppModelSelectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageFilterButton btnDelete;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView label;

  /**
   * Written by the subclass's setModel. Reading it back through getModel triggers no binding.
   */
  @Bindable
  protected SFModel.AppModel mModel;

  /**
   * The views arrive already located. The subclass supplies _localFieldCount, the number of
   * observable fields it tracks.
   */
  protected ItemV2AppModelSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageFilterButton btnDelete, MaterialCardView cardView, ImageView ivIcon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.label = label;
  }

  public abstract void setModel(@Nullable SFModel.AppModel model);

  @Nullable
  public SFModel.AppModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemV2AppModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default binding component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2AppModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemV2AppModelSelectionBinding>inflateInternal(inflater, R.layout.item_v2_app_model_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemV2AppModelSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemV2AppModelSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the returned root is not attached and the caller
    // must add it to a container.
    return ViewDataBinding.<ItemV2AppModelSelectionBinding>inflateInternal(inflater, R.layout.item_v2_app_model_selection, null, false, component);
  }

  public static ItemV2AppModelSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemV2AppModelSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by item_v2_app_model_selection, so the cast holds only for a view
    // inflated from that layout.
    return (ItemV2AppModelSelectionBinding)bind(component, view, R.layout.item_v2_app_model_selection);
  }
}
