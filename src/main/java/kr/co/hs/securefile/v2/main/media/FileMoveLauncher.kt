/*
 * Starts a file move: with a granted destination the job is handed to ExportFileMoveWork;
 * otherwise the destination and source paths go into a JSON file in the cache directory. A
 * FileMoveWorker is then enqueued with that file's path as its input, and a WorkInfoObserver
 * follows the unique work until it is removed.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kr.co.hs.securefile.v2.worker.FileMoveWorker
import kr.co.hs.securefile.v2.worker.SFWorkManager

suspend fun SFWorkManager.startFileMoveWork(dstPath: String, absolutePathCollection: Collection<String>, owner: LifecycleOwner, fragment: MediaListFragment, grantedDstPath: String?) {
    // A granted destination means an export out of the secure folder
    if (grantedDstPath != null) return ExportFileMoveWork(this, dstPath, absolutePathCollection, owner, fragment, grantedDstPath).run()
    // Naming the file by the current millisecond gives each call its own request file, and the
    // worker receives only its path.
    val file = File(ctx.cacheDir, "${System.currentTimeMillis()}.json")
    withContext(Dispatchers.IO) {
        ImportRequestWriter(file, dstPath, absolutePathCollection).run()
    }

    val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(FileMoveWorker::class.java)
        .setInputData(Data.Builder().put(FileMoveWorker.EXTRA_REQUEST_JSON, file.absolutePath).build()).build()

    // REPLACE under the fixed name "moveWork" cancels any earlier move still queued or running.
    workManager.enqueueUniqueWork("moveWork", ExistingWorkPolicy.REPLACE, request)
    val liveData = workManager.getWorkInfosForUniqueWorkLiveData("moveWork")
    // The observer keeps a reference to itself so it can be removed once the work finishes
    val observer = Ref.ObjectRef<Observer<List<WorkInfo>>>()
    observer.element =
        WorkInfoObserver(owner, observer, liveData, fragment)

    liveData.observe(owner, observer.element!!)
}
