/*
 * Lists apps in one of two modes: installed launchable apps that are not yet locked (select mode),
 * or the apps already stored as locked. doInitList builds a fresh adapter, gathers rows on the IO
 * dispatcher through initList, hands them to the adapter on the main thread, reports the adapter
 * and zero counts to the host activity, and then asks the activity for a native ad. loadAd inserts
 * that ad at a random visible row once, guarded by hasAdItem. Clicks either toggle selection in
 * check mode or launch the tapped app, and a pull to refresh reruns the whole load.
 */
package kr.co.hs.securefile.ui.app

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.nativead.NativeAd

import java.util.ArrayList
import java.util.Random

import kotlinx.android.synthetic.main.layout_app.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.hs.securefile.Frag
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.LayoutAppBinding
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.legacy.ListViewListener
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.AppItem

class AppItemFragment : Frag(), ListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new instance on every load or refresh.
     */
    var adapter: AppItemAdapter? = null
    var isSelectMode = false
    /**
     * Once set to true, later loads insert no further ad.
     */
    var hasAdItem = false
    /**
     * Coroutines start on the main thread, so view updates inside doInitList need no thread
     * switch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    // Failures while loading the list are silently ignored
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * The host activity implements this to receive the adapter and the checked and total counts; a
     * host that does not implement it gets no calls.
     */
    interface AppItemFragmentListener {
        fun onInitAdapter(adapter: AppItemAdapter)
        fun onChangedCheckCount(count: Int)
        fun onChangedCount(count: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View {
        val bindings = LayoutAppBinding.inflate(inflater, container, false)
        // With no arguments, or no value under the key, the fragment lists the locked apps.
        isSelectMode = arguments?.getBoolean(EXTRA_SELECT_APP, false) ?: false
        return bindings.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            swipeRefreshLayout
                .setColorSchemeColors(
                    ContextCompat.getColor(it, R.color.colorPrimary),
                    ContextCompat.getColor(it, R.color.colorAccent)
                )
        }

        swipeRefreshLayout.setOnRefreshListener(this)

        doInitList()
    }

    /**
     * The refresh spinner stays on from the start of the load until the ad request is issued.
     */
    private fun doInitList() = coroutineScope.launch(coroutineExceptionHandler) {
        swipeRefreshLayout.isRefreshing = true

        val adapter = AppItemAdapter()
        adapter.listener = this@AppItemFragment
        recycler_view.adapter = adapter
        this@AppItemFragment.adapter = adapter
        val list = ArrayList<AppItem>()

        // Only the package and database scan runs off the main thread; the adapter is filled after
        // it returns.
        withContext(Dispatchers.IO) {
            initList(list)
        }

        adapter.setItems(list)

        // Both counts are reset to 0 because the adapter has just been replaced.
        with(activity as? AppItemFragmentListener) {
            this?.onInitAdapter(adapter)
            this?.onChangedCheckCount(0)
            this?.onChangedCount(0)
        }

        loadAd()

        swipeRefreshLayout.isRefreshing = false
    }

    // Select mode lists launchable apps that are not locked yet; otherwise lists the locked apps
    @Suppress("DEPRECATION")
    internal fun initList(appItems: ArrayList<AppItem>) {
        if (isSelectMode) {
            val pm = context?.packageManager
            if (pm != null) {
                // Each installed package gets its own Realm lookup by packageName, so the cost
                // grows with the number of installed apps.
                val pkgs = pm.getInstalledApplications(PackageManager.GET_META_DATA)
                if (pkgs != null) {
                    val lockAppDb = (context?.applicationContext as SecureFileApplication).realm()
                    for (info in pkgs) {
                        val pkgName = info.packageName
                        val dbPkg = lockAppDb.where(LockAppInfo::class.java).equalTo("packageName", pkgName).findFirst()
                        if (dbPkg == null) {
                            val label = info.loadLabel(pm)
                            // Packages without a launcher entry, such as many system services, are
                            // left out.
                            if (pm.getLaunchIntentForPackage(pkgName) != null) {
                                appItems.add(AppItem(pkgName, label.toString()))
                            }
                        }
                    }
                }
            }
        } else {
            val dbList = (context?.applicationContext as SecureFileApplication).realm()
                .where(LockAppInfo::class.java)
                .findAll()
            for (lockAppInfo in dbList) {
                // A stored row without a package name fails here.
                val pkg = lockAppInfo.packageName!!
                // A locked package that is no longer installed makes this call throw, so it is
                // skipped.
                val info = try {
                    context?.packageManager?.getApplicationInfo(pkg, PackageManager.GET_META_DATA)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                } ?: continue
                val label = info.loadLabel(context?.packageManager!!)
                appItems.add(AppItem(pkg, label.toString()))
            }
        }
    }

    override fun onChangedCheckCount(count: Int) {
        with(activity as? AppItemFragmentListener) {
            this?.onChangedCheckCount(count)
        }
        // Swipe scrolling is turned off while one or more items are checked, and back on when the
        // count drops to 0.
        swipeRefreshLayout.enableScroll = count == 0
    }

    override fun onChangedCount(count: Int) {
        with(activity as? AppItemFragmentListener) {
            this?.onChangedCount(count)
        }
    }

    /**
     * In check mode a tap flips the row's selection and rebuilds the options menu; otherwise the
     * row's serial is used as a package name to launch the app.
     */
    override fun onItemClick(position: Int) {
        adapter?.let {
            if (it.isCheckMode) {
                val isSel = it.isSelected(position)
                it.setSelected(position, !isSel)
                activity?.invalidateOptionsMenu()

            } else {
                val serial = it.list[position]?.serial
                if (serial != null) {
                    val launchIntent = context?.packageManager?.getLaunchIntentForPackage(serial)
                    launchIntent?.let { startActivity(it) }
                }

            }
        }
    }

    /**
     * A long click enters check mode if needed and selects the row; it returns true to consume the
     * event only when an adapter exists, so before the first load it returns false.
     */
    override fun onItemLongClick(position: Int): Boolean {
        adapter?.let {
            if (!it.isCheckMode) {
                // 롱클릭 시 선택모드 활성화
                it.isCheckMode = true
            }
            it.activeSelect(true, position)
            activity?.invalidateOptionsMenu()
            return true
        }

        return false
    }

    override fun onRefresh() {
        doInitList()
    }

    /**
     * The activity calls back with a NativeAd or null; a null ad leaves the list unchanged.
     */
    private fun loadAd() {
        (activity as? SecureFileActivity)?.loadAd(
            "native_ad_unit_id_applist",
            getString(R.string.native_ad_unit_id_applist)) { unifiedNativeAd: NativeAd? ->

            if (unifiedNativeAd != null) {
                // With an empty list both positions come back as -1, so endPos > startPos fails
                // and the ad goes to row 0.
                val startPos = (recycler_view?.layoutManager as? LinearLayoutManager)
                    ?.findFirstVisibleItemPosition() ?: 0
                val endPos = (recycler_view?.layoutManager as? LinearLayoutManager)
                    ?.findLastVisibleItemPosition() ?: 0
                // Picks a random row between the first and last visible ones, e.g. visible 2..7
                // gives 2..6; with no rows or one visible row it falls back to 0.
                val adPos = if (endPos > startPos) (Random().nextInt(endPos - startPos) + startPos) else 0
                // The hasAdItem check and the insert are done under the same lock, so two
                // callbacks cannot both insert an ad.
                synchronized(this@AppItemFragment) {
                    if (!hasAdItem) {
                        // Inserting shifts every following row down by one position.
                        adapter?.list?.add(adPos, AdItem(unifiedNativeAd))
                        adapter?.notifyItemInserted(adPos)
                        hasAdItem = true
                    }
                }
            }
        }
    }

    companion object {
        const val EXTRA_SELECT_APP = "EXTRA_SELECT_APP"

        /**
         * Sets the flag that onCreateView reads, which starts the fragment in select mode.
         */
        fun newPickInstance(): AppItemFragment {
            return AppItemFragment().apply {
                Bundle().apply {
                    putBoolean("EXTRA_SELECT_APP", true)
                }.also {
                    arguments = it
                }
            }
        }

        /**
         * Has no arguments, so it lists the locked apps.
         */
        fun newInstance(): AppItemFragment {
            return AppItemFragment()
        }
    }
}
