/*
 * Runs the backup or restore screen for the signed-in user. The user picks a folder or a backup
 * file, then starts MainService, and the screen shows the progress the service reports. The
 * EXTRA_MODE value chosen in onCreate fixes which broadcast action is received, which picker
 * opens, and the labels on the screen. The shared state lives in one BackupVM. Its selectPath is
 * set by the picker launchers and drives the description and the button visibility. Progress from
 * the receiver goes through setProgress, while the bar and percent text observe currentProgress. A
 * complete update shows an alert whose dismissal ends the activity.
 */
package kr.co.hs.securefile.v2.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.firebase.auth.FirebaseAuth

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityV2BackupBinding
import kr.co.hs.securefile.service.MainService
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.main.SelectFileActivity
import kr.co.hs.securefile.v2.main.SelectPathActivity

class BackupActivity : Act() {

    companion object {
        /**
         * MODE_BACKUP is also the fallback when the intent or its EXTRA_MODE extra is missing.
         */
        const val MODE_BACKUP = 0
        const val MODE_RESTORE = 1
        const val EXTRA_MODE = "EXTRA_MODE"
    }

    lateinit var binding : ActivityV2BackupBinding
    /**
     * One receiver instance is kept so that onDestroy unregisters the same object that onCreate
     * registered.
     */
    private val serviceReceiver = BackupServiceReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivityV2BackupBinding>(this, R.layout.activity_v2_backup)
        setSupportActionBar(binding.toolbar)
        binding.lifecycleOwner = this
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This first lookup creates BackupVM with NewInstanceFactory. Later
        // ViewModelProvider(this).get calls with the same class get this same instance back from
        // the activity's ViewModelStore.
        val backupVM = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(BackupVM::class.java)

        val mode = intent?.getIntExtra(EXTRA_MODE, MODE_BACKUP)?: MODE_BACKUP

        // Any other mode value sets no title and registers no receiver. The init methods below
        // then fall into their else branches.
        when(mode) {
            MODE_BACKUP -> {
                title = getString(R.string.BackupTitle)
                val thread = HandlerThread("backup")
                thread.start()
                // The receiver is tied to a background HandlerThread looper, so onReceive runs off
                // the main thread. RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
                // inside this app.
                ContextCompat.registerReceiver(this, serviceReceiver, IntentFilter("RB_BACKUP_ALL"), null, Handler(thread.looper), ContextCompat.RECEIVER_NOT_EXPORTED)
            }
            MODE_RESTORE -> {
                title = getString(R.string.RestoreTitle)
                val thread = HandlerThread("restore")
                thread.start()
                ContextCompat.registerReceiver(this, serviceReceiver, IntentFilter("RB_RESTORE"), null, Handler(thread.looper), ContextCompat.RECEIVER_NOT_EXPORTED)
            }
        }

        initProgress()
        initPercentText()
        initDescriptionTextView(mode)
        initSelectPathButton(mode)
        initFloatingActionButton(mode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration done in onCreate.
        unregisterReceiver(serviceReceiver)
    }

    inner class BackupServiceReceiver : BroadcastReceiver() {
        /**
         * Both actions carry the same extras and produce the same Progress value. The difference
         * is the threading: backup updates the view model directly on the receiver thread, while
         * restore does it inside a lifecycleScope coroutine on Dispatchers.IO.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                "RB_BACKUP_ALL" -> {
                    // Missing extras fall back to 0, 0L, null or false. An update without
                    // EXTRA_PROGRESS_CURRENT therefore shows as indeterminate.
                    val count = intent.getIntExtra("EXTRA_COUNT", 0)
                    val index = intent.getIntExtra("EXTRA_INDEX", 0)
                    val progressMax = intent.getLongExtra("EXTRA_PROGRESS_MAX", 0)
                    val progressCurrent = intent.getLongExtra("EXTRA_PROGRESS_CURRENT", 0)
                    val message = intent.getStringExtra("EXTRA_MESSAGE")
                    val complete = intent.getBooleanExtra("EXTRA_COMPLETE", false)
                    ViewModelProvider(this@BackupActivity).get(BackupVM::class.java).setProgress(BackupVM.Progress(index, count, progressCurrent, progressMax, message, complete))
                    if(complete) {
                        // lifecycleScope dispatches on the main thread, so the alert is built on
                        // the UI thread even though onReceive runs on the HandlerThread. Closing
                        // the alert finishes the activity.
                        lifecycleScope.launch {
                            PopUpManager().showAlert(this@BackupActivity, message.toString()) {
                                finish()
                            }
                        }
                    }
                }
                "RB_RESTORE" -> {
                    // The extras are read inside the coroutine, from the intent captured by the
                    // lambda.
                    lifecycleScope.launch {
                        val count = intent.getIntExtra("EXTRA_COUNT", 0)
                        val index = intent.getIntExtra("EXTRA_INDEX", 0)
                        val progressMax = intent.getLongExtra("EXTRA_PROGRESS_MAX", 0)
                        val progressCurrent = intent.getLongExtra("EXTRA_PROGRESS_CURRENT", 0)
                        val message = intent.getStringExtra("EXTRA_MESSAGE")
                        val complete = intent.getBooleanExtra("EXTRA_COMPLETE", false)

                        withContext(Dispatchers.IO) {
                            ViewModelProvider(this@BackupActivity).get(BackupVM::class.java).setProgress(
                                BackupVM.Progress(index, count, progressCurrent, progressMax, message, complete)
                            )
                        }
                        if(complete) {
                            // This nested launch also runs on the main dispatcher, so the alert
                            // opens on the UI thread after setProgress has returned from the IO
                            // context.
                            lifecycleScope.launch {
                                PopUpManager().showAlert(this@BackupActivity, message.toString()) {
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Turns each progress update into a 0–100 bar. For example, progress 512 with max 2048 gives
     * 512/2048*100 = 25.0, so the bar shows 25.
     */
    private fun initProgress() {
        val progressBar = binding.progressBar

        ViewModelProvider(this).get(BackupVM::class.java).let{viewModel ->
            viewModel.currentProgress.observe(this) { progress ->
                lifecycleScope.launch {
                    // A complete update always fills the bar, whatever the byte counts are.
                    if(progress.complete) {
                        progressBar.isIndeterminate = false
                        progressBar.max = 100
                        progressBar.progress = 100
                    } else {
                        // With progress 0 the max and progress values are left as they were, and
                        // the bar only switches to indeterminate. If max is 0 while progress is
                        // not, the division gives Infinity, toInt yields Int.MAX_VALUE, and
                        // ProgressBar clamps that to max.
                        if (progress.progress != 0L) {
                            val percent = (progress.progress.toDouble() / progress.max.toDouble()) * 100.0
                            progressBar.max = 100
                            progressBar.progress = percent.toInt()
                        }
                        progressBar.isIndeterminate = progress.progress == 0L
                    }
                }
            }
        }
    }

    /**
     * A service message takes priority. Without one, the text shows current and total bytes,
     * formatted by Formatter.formatFileSize, inside the BackupProgressFormat string.
     */
    private fun initPercentText() {
        binding.tvPercent.let{ textView ->
            ViewModelProvider(this).let{ provider ->
                provider.get(BackupVM::class.java).let{ viewModel ->
                    viewModel.currentProgress.observe(this) { progress ->
                        lifecycleScope.launch {
                            if(progress.message != null) {
                                textView.text = progress.message
                            } else {
                                textView.text = textView.context.getString(R.string.BackupProgressFormat, Formatter.formatFileSize(textView.context, progress.progress), Formatter.formatFileSize(textView.context, progress.max))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the selected path inside a mode-specific sentence, and hides the view while no path is
     * selected.
     */
    private fun initDescriptionTextView(mode : Int) {
        binding.tvDescription.let{ textView ->
            ViewModelProvider(this).get(BackupVM::class.java).selectPath.observe(this) { path ->
                if(path != null) {
                    textView.visibility = View.VISIBLE
                    val format = when(mode) {
                        MODE_BACKUP -> {
                            getString(R.string.BackupDescriptionFormat, path)
                        }
                        MODE_RESTORE -> {
                            getString(R.string.RestoreDescriptionFormat, path)
                        }
                        else -> {
                            ""
                        }
                    }
                    // Highlight the quoted part of the description
                    val span = SpannableStringBuilder(format)
                    // The span runs from the first double quote to the last one, and endIndex + 1
                    // keeps the closing quote inside it. For example, in the text a "b" c the
                    // begin index is 2 and the end index is 4, so characters 2 to 4 ("b" with both
                    // quotes) are colored and bolded.
                    val beginIndex = format.indexOf('\"')
                    val endIndex = format.lastIndexOf('\"')
                    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.colorAccent)), beginIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.setSpan(StyleSpan(Typeface.BOLD), beginIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.text = span
                } else {
                    textView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Backup opens a folder picker and restore opens a file picker. Both start at the external
     * storage root, and their results come back through the matching launcher declared at the end
     * of the class.
     */
    private fun initSelectPathButton(mode : Int) {
        binding.btnSelectPath.let { selectPathButton ->
            when(mode) {
                MODE_BACKUP -> {
                    selectPathButton.text = getString(R.string.SelectBackupPath)
                    selectPathButton.setOnClickListener {
                        SelectPathActivity.start(this, getString(R.string.SelectBackupPath), Environment.getExternalStorageDirectory().absolutePath, Environment.getExternalStorageDirectory().absolutePath, activityResultLauncher = pickPathForBackupFileLauncher)
                    }
                }

                MODE_RESTORE -> {
                    selectPathButton.text = getString(R.string.SelectRestorePath)
                    selectPathButton.setOnClickListener {
                        SelectFileActivity.start(this, getString(R.string.SelectRestorePath), Environment.getExternalStorageDirectory().absolutePath, Environment.getExternalStorageDirectory().absolutePath, pickPathForRestoreFileLauncher)
                    }
                }
            }
        }
    }

    private fun initFloatingActionButton(mode: Int) {
        binding.floatingActionButton.let { fabButton ->
            val viewModel = ViewModelProvider(this).get(BackupVM::class.java)
            // The button stays hidden until a launcher stores a path in selectPath.
            viewModel.selectPath.observe(this) { path ->
                if (path != null) {
                    fabButton.show()
                } else {
                    fabButton.hide()
                }
            }
            fabButton.text = when(mode) {
                MODE_BACKUP -> {
                    getString(R.string.MenuStartBackup)
                }
                MODE_RESTORE -> {
                    getString(R.string.MenuStartRestore)
                }
                else -> {
                    // A null label is only used for an unknown mode.
                    null
                }
            }
            fabButton.setOnClickListener {
                when(mode) {
                    MODE_BACKUP -> {
                        // Without a signed-in FirebaseAuth user the tap does nothing. The user's
                        // email goes in EXTRA_EMAIL and their uid goes in EXTRA_SECRET for
                        // MainService.
                        FirebaseAuth.getInstance().currentUser?.let { user ->
                            try {
                                // A missing path or a path that does not exist is turned into an
                                // Exception with a localized message. The catch below shows that
                                // message in an alert, and no service is started.
                                val selectPath = viewModel.selectPath.value?:throw Exception(getString(R.string.ErrorNoSelectBackupPath))
                                if(File(selectPath).exists()) {
                                    val intent = Intent(this, MainService::class.java)
                                    intent.action = "ACTION_BACKUP_ALL"
                                    intent.putExtra("EXTRA_EMAIL", user.email)
                                    intent.putExtra("EXTRA_SECRET", user.uid)
                                    intent.putExtra("EXTRA_BACKUP_PATH", selectPath)
                                    startService(intent)
                                    // The button is hidden once the service has been asked to
                                    // start. The selectPath observer shows it again only when the
                                    // path changes.
                                    fabButton.hide()
                                } else {
                                    throw Exception(getString(R.string.ErrorNoExistSelectBackupPath))
                                }
                            } catch(e : Exception) {
                                PopUpManager().showAlert(this, e.message.toString())
                            }
                        }
                    }
                    MODE_RESTORE -> {
                        FirebaseAuth.getInstance().currentUser?.let { user ->
                            try {
                                // Restore passes the chosen file under the same EXTRA_BACKUP_PATH
                                // key that backup uses for its folder.
                                val selectPath = viewModel.selectPath.value ?: throw Exception(getString(R.string.ErrorNoSelectedForRestore))

                                if (File(selectPath).exists()) {
                                    val intent = Intent(this, MainService::class.java)
                                    intent.action = "ACTION_RESTORE"
                                    intent.putExtra("EXTRA_EMAIL", user.email)
                                    intent.putExtra("EXTRA_SECRET", user.uid)
                                    intent.putExtra("EXTRA_BACKUP_PATH", selectPath)
                                    startService(intent)
                                    fabButton.hide()
                                } else {
                                    // This reuses the backup-path message when the restore file is
                                    // missing.
                                    throw Exception(getString(R.string.ErrorNoExistSelectBackupPath))
                                }
                            } catch (e: Exception) {
                                PopUpManager().showAlert(this, e.message.toString())
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the screen. All other items go to the superclass.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Launchers are registered as property initializers, which run during construction and so
     * before the activity reaches STARTED, as registerForActivityResult requires.
     */
    private val pickPathForBackupFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result: ActivityResult ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // Only a RESULT_OK result carrying EXTRA_CURRENT_PATH changes the selection. A
                // cancelled result or a missing extra keeps the previous path.
                val selectPath = result.data?.getStringExtra("EXTRA_CURRENT_PATH")
                    ?: return@registerForActivityResult
                val backupVM = ViewModelProvider(this).get(BackupVM::class.java)
                backupVM.setSelectPath(selectPath)
            }
        }
    }

    /**
     * Handles the restore file picker the same way as the backup folder launcher, storing the
     * chosen path in the same selectPath.
     */
    private val pickPathForRestoreFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result: ActivityResult ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val selectPath = result.data?.getStringExtra("EXTRA_CURRENT_PATH")
                    ?: return@registerForActivityResult
                val backupVM = ViewModelProvider(this).get(BackupVM::class.java)
                backupVM.setSelectPath(selectPath)
            }
        }
    }
}
