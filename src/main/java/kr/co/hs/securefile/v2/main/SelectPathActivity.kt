/*
 * Lets the user browse to a directory and hands its absolute path back to the caller as a result
 * extra. Callers open it through start(), which can put a set of already-selected paths in the
 * application's cache. onCreate reads that set into lastSelection, initializes the shared explorer
 * view model from the root and current path extras, and hosts SelectPathFragment for browsing. The
 * floating button checks the view model's current directory against lastSelection. It then writes
 * the set back to the cache and finishes with RESULT_OK, or shows a snackbar if the directory is
 * one of those paths or lies inside one.
 */
package kr.co.hs.securefile.v2.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.ActivityV2FileExplorerBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.main.files.SelectPathFragment
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl
import java.io.File

class SelectPathActivity : Act() {

    lateinit var binding : ActivityV2FileExplorerBinding

    /**
     * Paths the caller has already selected, copied from the application cache; it stays null when
     * the cache returns nothing, and then the sub-directory check always passes.
     */
    private var lastSelection = null as ArrayList<String>?
    private fun loadLastSelection() {
        val application = applicationContext as SecureFileApplication
        application.getCachedSelectionSet()
            ?.let { lastSelection = ArrayList(it) }
    }

    class CannotSelectSubDirectoryException: Exception()

    /**
     * A rejected directory becomes a snackbar, and the activity stays open because setResult and
     * finish are never reached; any other exception type gets no action here.
     */
    private val coroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            when (exception) {
                is CannotSelectSubDirectoryException -> PopUpManager().showSnackBar(binding.coordinatorLayout, R.string.ErrorRecusiveFolder)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_file_explorer)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.lifecycleOwner = this

        intent?.getStringExtra(EXTRA_TITLE)?.let {
            setTitle(it)
        }

        // initExplorer runs only when both path extras are present. The instance obtained here is
        // the same one fileExplorerViewModel returns later, because ViewModelProvider reuses the
        // instance stored for this class.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FileExplorerViewModelImpl::class.java].apply {
                intent?.getStringExtra(EXTRA_ROOT_PATH)?.let { rootPath ->
                    intent?.getStringExtra(EXTRA_CURRENT_PATH)?.let { currentPath ->
                        initExplorer(File(rootPath), File(currentPath))
                    }
                }
            }
        loadLastSelection()
        initFloatingActionButton()
        initSelectPathFragment()
    }

    private fun initFloatingActionButton() {
        binding.floatingActionButton.setOnClickListener {
            onClickFloatingActionButton()
        }
    }

    private fun onClickFloatingActionButton() {
        // The exception handler catches the throw from getPickDirectory, so a rejected directory
        // never reaches setResult.
        lifecycleScope.launch(coroutineExceptionHandler) {
            val pickDirectoryPath = getPickDirectory(fileExplorerViewModel)
            val intent = Intent().apply {
                putExtra(EXTRA_CURRENT_PATH, pickDirectoryPath)
            }
            val application = applicationContext as SecureFileApplication
            lastSelection?.let {
                application.setCacheSelectionSet(it.toHashSet())
            }
            // The picked path goes under EXTRA_CURRENT_PATH, the same key used for the
            // starting-directory input, and selectPathResultCallback reads it from there.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    @Throws(CannotSelectSubDirectoryException::class)
    fun getPickDirectory(viewModel: FileExplorerViewModelImpl): String {
        // The current directory is rejected when it is one of the paths in the last selection
        // or lies inside one of them.
        return when (containSelection(viewModel)){
            true -> throw CannotSelectSubDirectoryException()
            false -> viewModel.getDirectoryAbsolutePath()
        }
    }

    /**
     * kotlin.io File.startsWith compares whole path segments. With a selection of /a, both /a and
     * /a/b match, but /ab does not. A null or empty selection yields false.
     */
    private fun containSelection(viewModel: FileExplorerViewModelImpl)
    = lastSelection?.any { File(viewModel.getDirectoryAbsolutePath()).startsWith(File(it)) }?: false

    /**
     * It is looked up on each access and resolves to the instance that onCreate initialized.
     */
    private val fileExplorerViewModel: FileExplorerViewModelImpl
    get() = ViewModelProvider(this)[FileExplorerViewModelImpl::class.java]

    private fun initSelectPathFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fileexplorer_fragment, SelectPathFragment.newInstance())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button finishes without setResult, so the caller gets a non-OK result and its
        // callback is skipped.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"

        const val EXTRA_ROOT_PATH = "EXTRA_ROOT_PATH"

        const val EXTRA_CURRENT_PATH = "EXTRA_CURRENT_PATH"

        /**
         * A non-null selectionPathCollection replaces the application's cached selection set
         * before launch, and the activity later refuses those paths. Without a launcher, the
         * activity is started plainly and no result reaches the caller.
         */
        fun start(context: Context,
                  title: String? = null,
                  rootPath: String? = null,
                  currentPath: String? = null,
                  selectionPathCollection: Collection<String>? = null,
                  activityResultLauncher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, SelectPathActivity::class.java).apply {
                // The title is written even when it is null; getStringExtra then returns null, and
                // onCreate keeps the default title.
                putExtra(EXTRA_TITLE, title)
                rootPath?.let {
                    putExtra(EXTRA_ROOT_PATH, it)
                }
                currentPath?.let {
                    putExtra(EXTRA_CURRENT_PATH, it)
                }
                selectionPathCollection?.let {
                    (context.applicationContext as SecureFileApplication)
                        .setCacheSelectionSet(it.toHashSet())
                }
            }
            if (activityResultLauncher == null)
                context.startActivity(intent)
            else
                activityResultLauncher.launch(intent)
        }

        /**
         * Like any registerForActivityResult call, this must run before the activity is started,
         * for example as a property initializer.
         */
        fun ComponentActivity.selectPathLauncher(callback:(String) -> Unit) =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                selectPathResultCallback(callback)
            )

        /**
         * The callback fires only for RESULT_OK with a non-null path extra; cancelled or path-less
         * results are dropped.
         */
        fun selectPathResultCallback(callback:(String) -> Unit) =
            ActivityResultCallback<ActivityResult> { result ->
                if (result.resultCode == Activity.RESULT_OK)
                    result.data?.getStringExtra(EXTRA_CURRENT_PATH)?.let { path ->
                        callback(path)
                    }
            }

        fun Fragment.selectPathLauncher(callback:(String) -> Unit) =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                selectPathResultCallback(callback)
            )
    }
}
