/*
 * Typed handle for the file explorer layout. It holds two RxRecyclerViews for the path and the
 * file list, a refresh layout, a Material toggle group with grid and list buttons, and an
 * empty-message text, each a public final field set in the constructor. The inflate overloads
 * without a component fill in DataBindingUtil's default component and reach inflateInternal with
 * layout_v2_file_explorer. The single-argument form inflates with no parent and does not attach.
 * bind does the same for a view that is already inflated and casts the base result to this type.
 */
package kr.co.hs.securefile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import kr.co.hs.securefile.R;
import kr.co.hs.securefile.legacy.RefreshLayout;
import kr.co.hs.securefile.v2.RxRecyclerView;

public abstract class LayoutV2FileExplorerBinding extends ViewDataBinding {
    @NonNull
    public final RxRecyclerView fileListView;

    @NonNull
    public final RxRecyclerView pathView;

    @NonNull
    public final RefreshLayout swipeRefreshLayout;

    @NonNull
    public final MaterialButtonToggleGroup toggleShowMode;

    @NonNull
    public final MaterialButton toggleShowModeGrid;

    @NonNull
    public final MaterialButton toggleShowModeList;

    @NonNull
    public final TextView tvEmptyMessage;

    /**
     * fileListView and pathView share a type, so argument order alone decides which is which; the
     * implementation passes slot 6 first and slot 1 second.
     */
    protected LayoutV2FileExplorerBinding(Object _bindingComponent, View _root, int _localFieldCount, RxRecyclerView fileListView, RxRecyclerView pathView, RefreshLayout swipeRefreshLayout, MaterialButtonToggleGroup toggleShowMode, MaterialButton toggleShowModeGrid, MaterialButton toggleShowModeList, TextView tvEmptyMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileListView = fileListView;
        this.pathView = pathView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toggleShowMode = toggleShowMode;
        this.toggleShowModeGrid = toggleShowModeGrid;
        this.toggleShowModeList = toggleShowModeList;
        this.tvEmptyMessage = tvEmptyMessage;
    }

    @NonNull
    public static LayoutV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the deprecated overload with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutV2FileExplorerBinding>inflateInternal(inflater, R.layout.layout_v2_file_explorer, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the deprecated overload with the default component, so the result matches
        // inflate(inflater, null, false).
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutV2FileExplorerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutV2FileExplorerBinding>inflateInternal(inflater, R.layout.layout_v2_file_explorer, null, false, component);
    }

    public static LayoutV2FileExplorerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutV2FileExplorerBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base bind which binding class to build for the view.
        return (LayoutV2FileExplorerBinding)bind(component, view, R.layout.layout_v2_file_explorer);
    }
}
