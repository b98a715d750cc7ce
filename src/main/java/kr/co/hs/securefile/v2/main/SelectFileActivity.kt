/*
 * Hosts a file-picker screen. The activity reads a title and optional root and current directory
 * paths from its launching intent, seeds the explorer view model with them, and shows the
 * selection fragment. A receiver, registered and unregistered through lifecycle handlers, waits
 * for the in-app "ACTION_FILE_SELECT" broadcast and then finishes with RESULT_OK and the chosen
 * absolute path under EXTRA_CURRENT_PATH. The companion builds the launching intent and offers
 * launcher helpers that hand the caller only that path.
 */
package kr.co.hs.securefile.v2.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityV2FileExplorerBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.BroadcastReceiver
import kr.co.hs.securefile.v2.LifecycleEventObserver
import kr.co.hs.securefile.v2.main.files.SelectFileFragment
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl

class SelectFileActivity : Act() {

    lateinit var binding: ActivityV2FileExplorerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_file_explorer)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.lifecycleOwner = this

        intent?.getStringExtra(EXTRA_TITLE)?.let {
            title = it
        }

        // 파일 탐색기 설정 ( 시작 디렉토리, 현재 디렉토리 )

        val fileExplorer = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(FileExplorerViewModelImpl::class.java)
        val startPath =  intent?.getStringExtra(EXTRA_ROOT_PATH)
        val currentPath = intent?.getStringExtra(EXTRA_CURRENT_PATH)
        // The explorer is seeded only when both paths were passed. If either is missing,
        // initExplorer is skipped entirely, so a lone root or lone current path is ignored.
        if (startPath != null && currentPath != null) {
            fileExplorer.initExplorer(File(startPath), File(currentPath))
        }

        // 파일이 선정되였단 이벤트 처리
        initFileSelectEventBroadcastReceiver()

        initSelectFileFragment()

        binding.floatingActionButton.hide()
    }

    private fun initFileSelectEventBroadcastReceiver() {
        // The selected file's path is returned under EXTRA_CURRENT_PATH, the same key used for the
        // input directory, which is the key selectPathResultCallback reads. If the broadcast lacks
        // "EXTRA_FILE_ABSOLUTE_PATH", a null extra is stored, and the caller's callback is then
        // skipped.
        val fileSelectEventReceiver = BroadcastReceiver { _, intent ->
            when (intent?.action) {
                "ACTION_FILE_SELECT" -> {
                    val result = Intent()
                    result.putExtra(EXTRA_CURRENT_PATH, intent?.getStringExtra("EXTRA_FILE_ABSOLUTE_PATH"))
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        }
        // Registration sits in the onCreate handler and unregistration in the onDestroy handler,
        // so each registration is paired with one unregister. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        lifecycle.addObserver(
            LifecycleEventObserver(
                onCreate = {
                    ContextCompat.registerReceiver(
                        this@SelectFileActivity,
                        fileSelectEventReceiver,
                        IntentFilter("ACTION_FILE_SELECT"),
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                },
                onDestroy = {
                    unregisterReceiver(fileSelectEventReceiver)
                },
            )
        )
    }

    /**
     * replace() leaves exactly one fragment in fileExplorerContainer.
     */
    private fun initSelectFileFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fileExplorerContainer, SelectFileFragment.newInstance())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Leaving through the up arrow (enabled above) sets no result, so the caller sees
            // RESULT_CANCELED and its callback is not invoked.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * EXTRA_CURRENT_PATH serves two purposes: it carries the starting directory in and the
         * selected file path back out.
         */
        const val EXTRA_ROOT_PATH = "EXTRA_ROOT_PATH"
        const val EXTRA_CURRENT_PATH = "EXTRA_CURRENT_PATH"
        const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * 파일 선택 화면을 시작합니다. launcher 가 없으면 startActivity 로 시작합니다.
         */
        fun start(
            context: Context,
            title: String,
            rootPath: String? = null,
            currentPath: String? = null,
            activityResultLauncher: ActivityResultLauncher<Intent>? = null,
        ) {
            val intent = Intent(context, SelectFileActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            rootPath?.let { intent.putExtra(EXTRA_ROOT_PATH, it) }
            currentPath?.let { intent.putExtra(EXTRA_CURRENT_PATH, it) }

            // Only the launcher path delivers a result back. Plain startActivity opens the picker,
            // but the selection reaches no callback.
            if (activityResultLauncher == null) {
                context.startActivity(intent)
            }
            else {
                activityResultLauncher.launch(intent)
            }
        }

        /**
         * registerForActivityResult must be called before the activity reaches STARTED, so these
         * helpers belong in field initializers or onCreate.
         */
        fun ComponentActivity.selectFileLauncher(callback: (String) -> Unit): ActivityResultLauncher<Intent> {
            return registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                selectPathResultCallback(callback)
            )
        }

        fun Fragment.selectFileLauncher(callback: (String) -> Unit): ActivityResultLauncher<Intent> {
            return registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                selectPathResultCallback(callback)
            )
        }

        /**
         * For example, RESULT_OK with EXTRA_CURRENT_PATH "/sdcard/a.txt" calls
         * callback("/sdcard/a.txt"). A cancelled result, or one with no extra, calls nothing.
         */
        fun selectPathResultCallback(callback: (String) -> Unit): ActivityResultCallback<ActivityResult> {
            return object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        result.data?.getStringExtra(EXTRA_CURRENT_PATH)?.let {
                            callback(it)
                        }
                    }
                }
            }
        }
    }
}
