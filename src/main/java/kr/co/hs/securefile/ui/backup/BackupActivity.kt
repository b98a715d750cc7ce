/*
 * Runs one screen in either backup or restore mode, chosen by an intent extra read in onCreate.
 * The user picks a target folder (backup) or a single backup file (restore) through FileActivity,
 * and the result is stored in selectedPath, which the binding adapter writes back into the path
 * field. A menu action checks that path and starts MainService with a mode-specific action.
 * Progress broadcasts, received only between onResume and onPause, become ProgressModel values in
 * obsProgress that the bindProgress adapters turn into bar and text updates. A broadcast marked
 * complete shows the result dialog, and confirming it closes the screen.
 */
package kr.co.hs.securefile.ui.backup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.Formatter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityBackupBinding
import kr.co.hs.securefile.service.MainService
import kr.co.hs.securefile.ui.filelist.FileActivity

/**
 * 파일 백업/복원 화면 클래스
 */
class BackupActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_MODE = "EXTRA_MODE"            // 화면 모드 구별 파라미터 식별자

        const val MODE_BACKUP = 0           // 백업 모드
        const val MODE_RESTORE = 1          // 복원 모드

        /**
         * Binding adapter for the path field: it copies selectedPath into the text and turns
         * focusing the field into opening the picker for the current mode. Both attributes are
         * required together by default, so the layout must supply the activity as well as the
         * path.
         */
        @BindingAdapter(value = ["app:bindSelectPath", "app:bindActivity"])
        @JvmStatic
        fun bindSelectPath(editText: TextInputEditText, selectedPath: ObservableField<String>?, activity: kr.co.hs.securefile.ui.backup.BackupActivity?) {
            // A null field or an unset value shows an empty field rather than null text.
            editText.setText(selectedPath?.get() ?: "")
            // Focus acts as the trigger, and the result handlers clear focus afterwards so the
            // same field can open the picker again the next time it gains focus.
            editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // A null activity or a mode other than the two constants opens nothing.
                    when (activity?.mode) {
                        MODE_BACKUP -> {
                            activity?.startPickDirectory()
                        }
                        MODE_RESTORE -> {
                            activity?.startPickBackupFile()
                        }
                    }
                }
            }
        }

        /**
         * Maps a ProgressModel onto a 0..100 bar. A complete model forces a full bar, zero
         * progress shows an indeterminate bar, and anything else is drawn as a percentage of max.
         * A null field or value leaves the bar unchanged.
         */
        @BindingAdapter(value = ["app:bindProgress"])
        @JvmStatic
        fun bindProgress(progressBar: ProgressBar, progressModel: ObservableField<ProgressModel>?) {
            progressModel?.get()?.also {
                val progress = it.progress
                val max = it.max

                if (it.complete) {
                    progressBar.isIndeterminate = false
                    progressBar.max = 100
                    progressBar.progress = 100
                } else if (progress == 0L) {
                    progressBar.isIndeterminate = true
                } else {
                    progressBar.isIndeterminate = false
                    progressBar.max = 100
                    // For example, progress 512 of max 2048 gives 0.25 * 100 = 25; dividing as
                    // doubles keeps the fraction that Long division would truncate to 0.
                    progressBar.progress = ((progress.toDouble() / max) * 100).toInt()
                }
            }
        }

        /**
         * Uses the same attribute name as the ProgressBar overload; data binding picks between
         * them by the view type.
         */
        @BindingAdapter(value = ["app:bindProgress"])
        @JvmStatic
        fun bindProgress(textView: TextView, progressModel: ObservableField<ProgressModel>?) {
            progressModel?.get()?.also {
                val message = it.message
                // A message from the worker replaces the byte counter. Without one,
                // BackupProgressFormat is filled with the current and max byte counts, each
                // formatted by Formatter.formatFileSize.
                if (message == null) {
                    val progress = it.progress
                    val max = it.max

                    textView.context.also { ctx ->
                        textView.text = ctx.getString(R.string.BackupProgressFormat, Formatter.formatFileSize(ctx, progress), Formatter.formatFileSize(ctx, max))
                    }
                } else {
                    textView.text = message
                }
            }
        }
    }

    /**
     * 이 화면의 모드(백업/복원)
     */
    var mode: Int = 0

    /**
     * 백업 작업중 메시지 수신자
     */
    var serviceReceiver: BackupServiceReceiver? = null

    /**
     * 디렉토리 선택 액티비티 결과 처리자
     */
    private val pickDirectoryResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        val resultCode = it.resultCode
        val data = it.data

        // Focus is cleared whether or not the pick succeeded, so the path field can open the
        // picker again. A cancelled pick keeps the previous selectedPath.
        window.decorView.findFocus()?.clearFocus()
        if (resultCode == RESULT_OK) {
            // A missing extra sets null, which the adapter shows as an empty field and which the
            // start action rejects with the no-path error.
            selectedPath.set(data?.getStringExtra(FileActivity.EXTRA_PATH))
        }
    }

    /**
     * 백업파일 선택 결과 처리자
     */
    private val pickBackupFileResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        val resultCode = it.resultCode
        val data = it.data

        window.decorView.findFocus()?.clearFocus()
        if (resultCode == RESULT_OK) {
            // The file picker returns a list, but restore accepts exactly one file.
            val pathes = data?.getStringArrayListExtra(FileActivity.EXTRA_PATHES)

            try {
                // A null list and an empty list both raise the no-selection error, two or more
                // paths raise the only-one error, and only a single path reaches the assignment
                // below.
                when {
                    pathes == null -> throw Exception(getString(R.string.ErrorNoSelectedForRestore))
                    pathes.isEmpty() -> throw Exception(getString(R.string.ErrorNoSelectedForRestore))
                    pathes.size > 1 -> throw Exception(getString(R.string.ErrorSelectedOnlyOneBackupFile))
                }

                selectedPath.set(pathes[0])
            } catch (e: Exception) {
                // The error text is shown in a dialog, and selectedPath keeps its earlier value.
                showDialog(null, e.message, getString(R.string.CommonOK), null, null)
            }
        }
    }

    /**
     * 선택된 백업경로(백업대상 폴더/복원대상 백업파일) 변수
     */
    var selectedPath = ObservableField<String>()

    /**
     * 백업/복원 진행도 표시 데이터
     */
    val obsProgress = ObservableField<ProgressModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityBackupBinding>(this, R.layout.activity_backup)
        // Setting act lets the layout expressions reach this activity's selectedPath, obsProgress
        // and mode.
        binding.act = this

        // 액션바 설정
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        val logBundle = Bundle()
        // A missing intent or extra falls back to backup mode. The mode must be set here because
        // onResume, the menu and the path adapter all branch on it.
        mode = this@BackupActivity.intent?.getIntExtra(EXTRA_MODE, MODE_BACKUP) ?: MODE_BACKUP
        // An unknown mode value sets no title and logs the screen view with only the class name.
        when (mode) {
            MODE_BACKUP -> {
                setTitle(getString(R.string.BackupTitle))
                logBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "백업 화면")
            }
            MODE_RESTORE -> {
                setTitle(getString(R.string.RestoreTitle))
                logBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "백업 복원 화면")
            }
        }
        logBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BackupActivity")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, logBundle)
    }

    override fun onResume() {
        super.onResume()
        // 백업 또는 복원 작업자가 보내는 진행 상황을 받기 위한 BroadcastReceiver 등록
        if (serviceReceiver == null) {
            serviceReceiver = BackupServiceReceiver()

            val filter = IntentFilter()
            // Only the action matching this screen's mode is added, so the receiver handles one of
            // its two branches. An unknown mode leaves the filter empty, and it matches nothing.
            when (mode) {
                MODE_BACKUP -> {
                    filter.addAction("RB_BACKUP_ALL")
                }
                MODE_RESTORE -> {
                    filter.addAction("RB_RESTORE")
                }
            }

            // With RECEIVER_NOT_EXPORTED, broadcasts sent by other apps are not delivered to this
            // receiver.
            ContextCompat.registerReceiver(this, serviceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onPause() {
        super.onPause()
        // 백업 또는 복원 작업자가 보내는 진행 상황을 받기 위한 BroadcastReceiver 해제
        serviceReceiver?.also {
            // Progress sent while the screen is paused is not received, so the bar keeps its last
            // value until a new broadcast arrives after resume.
            unregisterReceiver(serviceReceiver)
        }

        serviceReceiver = null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Backup and restore inflate different menus; an unknown mode inflates none but still
        // returns true.
        when (mode) {
            MODE_BACKUP -> {
                menuInflater.inflate(R.menu.menu_backup, menu)
            }
            MODE_RESTORE -> {
                menuInflater.inflate(R.menu.menu_restore, menu)
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 메뉴 클릭 처리
        return when (item.itemId) {
            android.R.id.home -> {
                // 뒤로가기 버튼
                finish()
                true
            }
            R.id.startBackup -> {
                // With no signed-in user, the item starts nothing, logs nothing, and is still
                // reported as handled.
                val currentUser = FirebaseAuth.getInstance().currentUser
                currentUser?.also { _ ->
                    try {
                        // The path must be set and must exist on disk before the service starts;
                        // either failure shows its message in a dialog instead.
                        val backupPath = selectedPath.get() ?: throw Exception(getString(R.string.ErrorNoSelectBackupPath))

                        if (!File(backupPath).exists()) throw Exception(getString(R.string.ErrorNoExistSelectBackupPath))

                        // 백업 작업자 시작
                        Intent(this@BackupActivity, MainService::class.java).apply {
                            // MainService gets the job from this action string, plus the user's
                            // email, uid and the chosen folder as extras. This screen listens for
                            // RB_BACKUP_ALL broadcasts to show progress.
                            action = "ACTION_BACKUP_ALL"

                            putExtra("EXTRA_EMAIL", currentUser.email)
                            putExtra("EXTRA_SECRET", currentUser.uid)
                            putExtra("EXTRA_BACKUP_PATH", backupPath)

                            startService(this)
                        }
                    } catch (e: Exception) {
                        showDialog(null, e.message, getString(R.string.CommonOK), null, null)
                    }

                    // The event is logged after the try block, so it is also logged when the
                    // checks failed and no service was started.
                    FirebaseAnalytics.getInstance(this).logEvent("start_backup", null)
                }

                true
            }
            R.id.startRestore -> {
                val currentUser = FirebaseAuth.getInstance().currentUser
                // Same flow as backup, using ACTION_RESTORE and the selected backup file instead
                // of a folder. A missing file reuses the backup-path error message.
                currentUser?.also { _ ->
                    try {
                        val restorePath = selectedPath.get() ?: throw Exception(getString(R.string.ErrorNoSelectedForRestore))

                        if (!File(restorePath).exists()) throw Exception(getString(R.string.ErrorNoExistSelectBackupPath))

                        // 복원 작업자 시작
                        Intent(this@BackupActivity, MainService::class.java).apply {
                            action = "ACTION_RESTORE"

                            putExtra("EXTRA_EMAIL", currentUser.email)
                            putExtra("EXTRA_SECRET", currentUser.uid)
                            putExtra("EXTRA_BACKUP_PATH", restorePath)

                            startService(this)
                        }
                    } catch (e: Exception) {
                        showDialog(null, e.message, getString(R.string.CommonOK), null, null)
                    }

                    FirebaseAnalytics.getInstance(this).logEvent("start_restore", null)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * 대상 디렉토리 선택창 출력
     */
    fun startPickDirectory() {
        // Opens FileActivity in folder-pick mode with a custom snackbar button caption, and the
        // result comes back to pickDirectoryResult.
        Intent(this@BackupActivity, FileActivity::class.java).apply {
            // 10: 디렉토리 선택 모드
            putExtra("EXTRA_MODE", FileActivity.MODE_PICK_FOLDER)

            putExtra("EXTRA_CAPTION_SNACK_BUTTON", getString(R.string.SelectPath))

            pickDirectoryResult.launch(this)
        }
    }

    /**
     * 백업 파일 선택창 출력
     */
    fun startPickBackupFile() {
        // Opens FileActivity in file-pick mode, and the chosen paths come back as a list to
        // pickBackupFileResult.
        Intent(this@BackupActivity, FileActivity::class.java).apply {
            // 11: 백업 파일 선택 모드
            putExtra("EXTRA_MODE", FileActivity.MODE_PICK_FILE)
            putExtra("EXTRA_CAPTION_SNACK_BUTTON", getString(R.string.SelectFile))

            pickBackupFileResult.launch(this)
        }
    }

    /**
     * AlertDialog 표시
     */
    private fun showDialog(title: String?, message: String?, pos: String?, neg: String?, onConfirmListener: ((Int) -> Unit)?) {
        // Only the non-null parts are added. Both buttons call the same listener with the dialog's
        // button constant, so the caller tells them apart by which.
        AlertDialog.Builder(this).apply {
            title?.also { setTitle(it) }
            message?.also { setMessage(it) }
            pos?.also { setPositiveButton(it) { _, which ->
                onConfirmListener?.invoke(which)
            } }
            neg?.also { setNegativeButton(it) { _, which ->
                onConfirmListener?.invoke(which)
            } }
            show()
        }
    }

    /**
     * 백업작업자 메시지 수신
     */
    inner class BackupServiceReceiver : BroadcastReceiver() {
        /**
         * Both branches read the same extras with zero or false defaults, so a broadcast missing
         * an extra still yields a model. For example, with no current-progress extra the value is
         * 0, and the bar goes indeterminate unless the broadcast is marked complete.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "RB_BACKUP_ALL" -> {
                    val count = intent?.getIntExtra("EXTRA_COUNT", 0) ?: 0
                    val idx = intent?.getIntExtra("EXTRA_INDEX", 0) ?: 0
                    val progressMax = intent?.getLongExtra("EXTRA_PROGRESS_MAX", 0) ?: 0
                    val progressCurrent = intent?.getLongExtra("EXTRA_PROGRESS_CURRENT", 0) ?: 0
                    val message = intent?.getStringExtra("EXTRA_MESSAGE")
                    val complete = intent?.getBooleanExtra("EXTRA_COMPLETE", false) ?: false

                    // 프로그래스바에 표시되는 백업/복원 진행도 변경을 위한
                    // 프로퍼티 설정
                    runOnUiThread {
                        // Each broadcast builds a new ProgressModel because its fields are
                        // read-only, and setting the field replaces the previous snapshot.
                        obsProgress.set(ProgressModel(idx, count, progressCurrent, progressMax, message, complete))
                    }

                    // 백업 작업이 완료되었을 때 작업결과를 다이얼로그로 출력
                    if (complete) {
                        // The dialog has only a positive button, and pressing it finishes the
                        // activity whatever the result message says.
                        showDialog(null, message, getString(R.string.CommonOK), null) {
                            finish()
                        }
                    }
                }
                "RB_RESTORE" -> {
                    val count = intent?.getIntExtra("EXTRA_COUNT", 0) ?: 0
                    val idx = intent?.getIntExtra("EXTRA_INDEX", 0) ?: 0
                    val progressMax = intent?.getLongExtra("EXTRA_PROGRESS_MAX", 0) ?: 0
                    val progressCurrent = intent?.getLongExtra("EXTRA_PROGRESS_CURRENT", 0) ?: 0
                    val message = intent?.getStringExtra("EXTRA_MESSAGE")
                    val complete = intent?.getBooleanExtra("EXTRA_COMPLETE", false) ?: false

                    // 프로그래스바에 표시되는 백업/복원 진행도 변경을 위한
                    // 프로퍼티 설정
                    runOnUiThread {
                        // Mirrors the backup branch for RB_RESTORE broadcasts, producing the same
                        // kind of snapshot for the same adapters.
                        obsProgress.set(ProgressModel(idx, count, progressCurrent, progressMax, message, complete))
                    }

                    // 복원 작업이 완료되었을 때 작업결과를 다이얼로그로 출력
                    if (complete) {
                        // As with backup, confirming the completion dialog closes the screen.
                        showDialog(null, message, getString(R.string.CommonOK), null) {
                            finish()
                        }
                    }
                }
            }
        }
    }
}
