/*
 * Exports files out of the secure folder by writing a JSON request to a cache file, enqueuing a
 * FileMoveWorker for it, and reporting the result to the fragment. The request file holds the
 * destination path and the source paths, and it is written on the IO dispatcher. The worker gets
 * only that file's absolute path as its input. An observer is then attached to the unique
 * "moveWork" LiveData for lifecycleOwner. When this request succeeds with both path arrays, the
 * observer passes them with grantedDstPath to the fragment and unregisters itself. `run` must
 * resume on the main thread, since `LiveData.observe` requires it.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.v2.worker.FileMoveWorker
import kr.co.hs.securefile.v2.worker.SFWorkManager

internal class ExportFileMoveWork(
    private val manager: SFWorkManager,
    private val dstPath: String,
    private val absolutePathCollection: Collection<String>,
    private val lifecycleOwner: LifecycleOwner,
    private val fragment: MediaListFragment,
    private val grantedDstPath: String,
) {

    suspend fun run() {
        // The file is named by the current millisecond time and sits in the app cache directory,
        // where the worker opens it by path.
        val cacheFile =
                File(manager.ctx.cacheDir, "${System.currentTimeMillis()}.json")

        // The writing is blocking file I/O, so it runs on IO. `withContext` then returns to the
        // caller's dispatcher for the enqueue and observe steps.
        withContext(Dispatchers.IO) {
            // Produces, for example, {"dstPath":"/d","pathList":["/a","/b"]}. `close()` flushes
            // the JsonWriter and closes the FileWriter under it.
            JsonWriter(FileWriter(cacheFile)).apply {
                beginObject()
                name("dstPath")
                value(dstPath)
                name("pathList")
                beginArray()
                // Paths are written in iteration order, and an empty collection gives an empty
                // pathList array.
                absolutePathCollection.asFlow().collect {
                    this.value(it)
                }
                endArray()
                endObject()
            }.close()
        }

        // WorkManager input Data is size-limited, so the path to the JSON file is passed rather
        // than the path list itself.
        val data = Data.Builder().put("EXTRA_REQUEST_JSON", cacheFile.absolutePath).build()

        val work =
                OneTimeWorkRequest.Builder(FileMoveWorker::class.java).setInputData(data).build()

        val workManager = manager.workManager
        // REPLACE cancels any unfinished work under "moveWork" and starts this request in its
        // place.
        workManager.enqueueUniqueWork("moveWork", ExistingWorkPolicy.REPLACE, work)
        // This LiveData lists every WorkInfo under the name, including replaced requests, which is
        // why entries are matched on work.id.
        val workInfos = workManager.getWorkInfosForUniqueWorkLiveData("moveWork")


        // The observer is declared first as a nullable var so the anonymous object can refer to
        // itself when removing itself.
        var observer: Observer<List<WorkInfo>>? = null
        observer =
                object : Observer<List<WorkInfo>>{
                    override fun onChanged(workInfoList: List<WorkInfo>) {
                        // Each update starts a coroutine in the owner's lifecycle scope, which is
                        // cancelled when the owner is destroyed.
                        lifecycleOwner.lifecycleScope.launch {
                            workInfoList.asFlow().collect {
                                // Success is only reported when both path arrays are present;
                                // otherwise the observer stays registered. Entries for other
                                // requests under the same name are ignored.
                                if (it.id == work.id && it.state == WorkInfo.State.SUCCEEDED) {
                                    val removedPathArray =
                                            it.outputData.getStringArray("EXTRA_REMOVED_PATH_ARRAY")
                                    val createdPathArray =
                                            it.outputData.getStringArray("EXTRA_CREATED_PATH_ARRAY")
                                    if (removedPathArray != null &&
                                                    createdPathArray != null
                                    ) {
                                        fragment.onSuccessExportFromSecureFolder(
                                                grantedDstPath,
                                                removedPathArray.toList(),
                                                createdPathArray.toList()
                                        )
                                        observer?.let { registered ->
                                            workInfos.removeObserver(registered)
                                        }
                                    }
                                } else {
                                    // For any other entry, progress is read with EXTRA_IS_SUCCESS
                                    // defaulting to false when absent.
                                    it.progress.run {
                                        val isSuccess =
                                                getBoolean("EXTRA_IS_SUCCESS", false)
                                        if (isSuccess) {
                                            val removedPath =
                                                    getString("EXTRA_REMOVED_PATH")
                                            val createdPath =
                                                    getString("EXTRA_CREATED_PATH")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


        // Observing with lifecycleOwner delivers updates only while it is started and drops the
        // observer when it is destroyed.
        workInfos.observe(lifecycleOwner, observer)

    }

}
