/*
 * Schedules background copy, move and delete jobs through WorkManager and reports their progress
 * to callers. Each start method works inside the caller's lifecycle scope. It writes the request
 * as a JSON file in the app cache directory on the IO dispatcher and hands only that file's
 * absolute path to a one-time worker as input data. It then enqueues the worker under a fixed
 * unique name and watches that name's WorkInfo list with an observer tied to the lifecycle owner.
 */
package kr.co.hs.securefile.v2.worker

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the context used both for the cache directory and for looking up the WorkManager instance.
 */
class SFWorkManager(val ctx: Context) {

    /**
     * One WorkManager instance serves all three start methods.
     */
    val workManager: WorkManager = WorkManager.getInstance(ctx)

    /**
     * Returns at once, because the work runs in the launched coroutine. Lifecycle scope cancels
     * that coroutine if the owner is destroyed before it reaches the enqueue step.
     */
    fun startFileCopyWork(
        absolutePathCollection: Collection<String>,
        dstPath: String,
        lifecycleOwner: LifecycleOwner,
        progressCallback: (String) -> Unit,
        completeCallback: (List<String>) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {

            // The file name comes from the current time in milliseconds, so two calls in the same
            // millisecond get the same path.
            val cacheFile = File(ctx.cacheDir, "${System.currentTimeMillis()}.json")
            // The coroutine suspends until the file is fully written, so the worker is never
            // enqueued with a path to an unfinished file.
            withContext(Dispatchers.IO) { copyRequestFile(cacheFile, dstPath, absolutePathCollection) }

            // Only the path travels in input Data, which WorkManager caps in size; the file list
            // itself stays in the JSON file.
            val workRequest = OneTimeWorkRequestBuilder<FileCopyWorker>()
                .setInputData(workDataOf(FileCopyWorker.EXTRA_REQUEST_JSON to cacheFile.absolutePath))
                .build()

            // REPLACE cancels any unfinished job under this name and replaces it. Copy, move and
            // delete use different names, so jobs of different kinds do not displace each other.
            workManager.enqueueUniqueWork(
                "copyWork",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            // Emits the WorkInfo list for every job enqueued under the unique name.
            val workInfos = workManager.getWorkInfosForUniqueWorkLiveData("copyWork")
            // The observer needs a handle to itself but cannot receive one before it exists, so an
            // empty box is created first and filled on the next step.
            val progressObserver = Ref.ObjectRef<Observer<List<WorkInfo>>>()
            progressObserver.element =
                copyProgressObserver(lifecycleOwner, completeCallback, progressObserver, workInfos, progressCallback)

            // The element was assigned just above, so it is non-null here. Binding to the owner
            // limits delivery to while the owner is active.
            workInfos.observe(lifecycleOwner, progressObserver.element!!)
        }
    }

    /**
     * Follows the same steps as the copy flow under the name moveWork, with two-argument progress
     * and completion callbacks.
     */
    fun startFileMoveWork(
        absolutePathCollection: Collection<String>,
        dstPath: String,
        lifecycleOwner: LifecycleOwner,
        progressCallback: (String, String) -> Unit,
        completeCallback: (List<String>, List<String>) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {

            val cacheFile = File(ctx.cacheDir, "${System.currentTimeMillis()}.json")
            withContext(Dispatchers.IO) { moveRequestFile(cacheFile, dstPath, absolutePathCollection) }

            val workRequest = OneTimeWorkRequestBuilder<FileMoveWorker>()
                .setInputData(workDataOf(FileMoveWorker.EXTRA_REQUEST_JSON to cacheFile.absolutePath))
                .build()

            workManager.enqueueUniqueWork(
                "moveWork",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            val workInfos = workManager.getWorkInfosForUniqueWorkLiveData("moveWork")

            val progressObserver = Ref.ObjectRef<Observer<List<WorkInfo>>>()
            progressObserver.element =
                moveProgressObserver(lifecycleOwner, completeCallback, progressObserver, workInfos, progressCallback)

            workInfos.observe(lifecycleOwner, progressObserver.element!!)
        }
    }

    /**
     * Follows the same steps as the copy flow under the name deleteWork, with no destination path.
     */
    fun startFileDeleteWork(
        absolutePathCollection: Collection<String>,
        lifecycleOwner: LifecycleOwner,
        progressCallback: (Boolean, String) -> Unit,
        completeCallback: (List<String>) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {

            val cacheFile = File(ctx.cacheDir, "${System.currentTimeMillis()}.json")
            withContext(Dispatchers.IO) { deleteRequestFile(cacheFile, absolutePathCollection) }

            val workRequest = OneTimeWorkRequestBuilder<FileDeleteWorker>()
                .setInputData(workDataOf(FileDeleteWorker.EXTRA_REQUEST_JSON to cacheFile.absolutePath))
                .build()

            workManager.enqueueUniqueWork(
                "deleteWork",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            val workInfos = workManager.getWorkInfosForUniqueWorkLiveData("deleteWork")

            val progressObserver = Ref.ObjectRef<Observer<List<WorkInfo>>>()
            progressObserver.element =
                deleteProgressObserver(
                    lifecycleOwner,
                    completeCallback,
                    progressObserver,
                    workInfos,
                    progressCallback
                )

            workInfos.observe(lifecycleOwner, progressObserver.element!!)
        }
    }

    /**
     * Copy and delete requests are written by action objects through write(), while move requests
     * use writeMoveCache.
     */
    private suspend fun copyRequestFile(cacheFile: File, dstPath: String, collection: Collection<String>) = WriteCopyCacheAction(cacheFile, dstPath, collection).write()
    private suspend fun moveRequestFile(cacheFile: File, dstPath: String, collection: Collection<String>) = writeMoveCache(cacheFile, dstPath, collection)
    private suspend fun deleteRequestFile(cacheFile: File, collection: Collection<String>) = WriteDeleteCacheAction(cacheFile, collection).write()
    /**
     * Each factory passes the same box and LiveData the caller registers, so the observer sees the
     * exact source it is attached to.
     */
    private fun copyProgressObserver(owner: LifecycleOwner, completeCallback: (List<String>) -> Unit, observer: Ref.ObjectRef<Observer<List<WorkInfo>>>, liveData: LiveData<List<WorkInfo>>, progressCallback: (String) -> Unit) =
        CopyWorkObserver(owner, completeCallback, observer, liveData, progressCallback)
    private fun moveProgressObserver(owner: LifecycleOwner, completeCallback: (List<String>, List<String>) -> Unit, observer: Ref.ObjectRef<Observer<List<WorkInfo>>>, liveData: LiveData<List<WorkInfo>>, progressCallback: (String, String) -> Unit) =
        FileMoveObserver<WorkInfo>(owner, completeCallback, observer, liveData, progressCallback)
    private fun deleteProgressObserver(owner: LifecycleOwner, completeCallback: (List<String>) -> Unit, observer: Ref.ObjectRef<Observer<List<WorkInfo>>>, liveData: LiveData<List<WorkInfo>>, progressCallback: (Boolean, String) -> Unit) =
        DeleteWorkObserver(owner, completeCallback, observer, liveData, progressCallback)
}
