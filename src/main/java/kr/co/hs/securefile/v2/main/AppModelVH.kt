/*
 * Shows one installed app as a list row with its icon and a context menu whose items act on that
 * app. onBind casts the model to an app model and asks the adapter whether this row is selected.
 * It hides the menu button while the row is selected and loads the app's icon from the package
 * manager with Coil. Each menu handler reads the bound model, then calls a shared view model, the
 * hosting MainActivity or the system uninstall screen.
 */
package kr.co.hs.securefile.v2.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.ContextMenu
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterButton
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import coil.load
import coil.request.Disposable
import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ItemV2AppBinding
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.AppListViewModelImpl

class AppModelVH(val binding: ItemV2AppBinding, val contextMenuResId:Int)
    : SFRecyclerViewVH<SFModel>(binding.root) ,View.OnCreateContextMenuListener{

    /**
     * Returns false when the adapter is not a DragSelectReceiver, so rows in a plain adapter never
     * count as selected.
     */
    override fun isSelected(): Boolean =
        (bindingAdapter as? DragSelectReceiver)?.isSelected(layoutPosition) ?: false

    override fun onBind(m: SFModel) {
        super.onBind(m)
        // This is a hard cast, so binding any other SFModel subtype throws ClassCastException.
        val model = m as SFModel.AppModel
        binding.model = model
        binding.isSelected = isSelected()
        btnContextMenu.isVisible = binding.isSelected != true
        binding.btnContextMenu.apply {
            setOnCreateContextMenuListener(this@AppModelVH)
            setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    // With the default centred pivot, the menu opens at the button's bottom edge;
                    // for a 48px button that is 24 + 24 = 48.
                    this@apply.showContextMenu(pivotX,pivotY + measuredHeight/2)
                else
                    this@apply.showContextMenu()
            }
        }
        val context = binding.root.context
        try {
            binding.ivIcon.let {
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed; the catch below lets the bind finish anyway.
                iconDisposable = it.load(context.packageManager.getApplicationIcon(model.packageName)) {
                    crossfade(true)
                }
            }
        }
        catch (pne:PackageManager.NameNotFoundException) {
            //TODO. NameNotFound 에 대한 처리 필요.
        }
    }
    val btnContextMenu: ImageFilterButton by lazy { binding.btnContextMenu }
    /**
     * Coil request handle from the latest onBind, replaced on every bind.
     */
    var iconDisposable: Disposable? = null

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // The menu is inflated each time it opens, and findItem returns null for items the
        // resource lacks, so those listeners are skipped.
        inflateContextMenu(contextMenuResId ,menu)
        menu?.findItem(R.id.menuSelectApp)?.setOnMenuItemClickListener {
            onMenuItemClickSelectApp()
        }
        menu?.findItem(R.id.menuOpenApp)?.setOnMenuItemClickListener {
            onMenuItemClickOpenApp()
        }
        menu?.findItem(R.id.menuLockApp)?.setOnMenuItemClickListener {
            onMenuItemClickLockApp()
        }
        menu?.findItem(R.id.menuReleaseApp)?.setOnMenuItemClickListener {
            onMenuItemClickReleaseApp()
        }
        menu?.findItem(R.id.menuDeleteApp)?.setOnMenuItemClickListener {
            onMenuItemClickDeleteApp()
        }
    }
    private fun inflateContextMenu(menuResId:Int, contextMenu:ContextMenu?) {
        (binding.root.context as? Activity)?.menuInflater?.inflate(menuResId ,contextMenu)
    }
    private fun onMenuItemClickSelectApp():Boolean {
        // Each handler returns false when no app model is bound, so the click counts as unhandled.
        // Otherwise it returns true, even if the context is not a MainActivity.
        val model = bindingModel as? SFModel.AppModel ?:return false
        getAppListViewModel().select(model)
        return true
    }
    /**
     * The cast throws if the context is not a ViewModelStoreOwner. Every row of one activity gets
     * the same view model instance.
     */
    private fun getAppListViewModel() = ViewModelProvider(binding.root.context as ViewModelStoreOwner)
        .get(AppListViewModelImpl::class.java)
    private fun onMenuItemClickOpenApp():Boolean {
        val model = bindingModel as? SFModel.AppModel?: return false
        (binding.root.context as? MainActivity)?.startApplication(model)
        return true
    }
    private fun onMenuItemClickLockApp():Boolean {
        val model = bindingModel as? SFModel.AppModel?: return false
        (binding.root.context as? MainActivity)?.importAppToSecureFolder(model.packageName)
        return true
    }
    private fun onMenuItemClickReleaseApp():Boolean {
        val model = bindingModel as? SFModel.AppModel?: return false
        (binding.root.context as? MainActivity)?.exportAppFromSecureFolder(model.packageName)
        return true
    }
    private fun onMenuItemClickDeleteApp():Boolean {
        val model = bindingModel as? SFModel.AppModel?: return false
        // ACTION_DELETE with a package: URI opens the system prompt to uninstall that app.
        Intent(Intent.ACTION_DELETE, Uri.parse("package:${model.packageName}"))
            .let { binding.root.context.startActivity(it) }
        return true
    }

}
