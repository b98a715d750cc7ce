/*
 * Writes the destination path and the source paths to a JSON file in the app cache directory, then
 * passes that file's path to a FileMoveWorker as unique one-time work. It then observes that
 * unique work through the lifecycle owner. On success it reads the removed and created path arrays
 * from the output data, hands them to the callback and stops observing. start must run in a
 * coroutine because the file is written on the IO dispatcher before the request is enqueued.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.v2.worker.FileMoveWorker
import kr.co.hs.securefile.v2.worker.SFWorkManager

class FileMoveStarter(
    private val manager: SFWorkManager,
    private val dstPath: String,
    private val absolutePathCollection: Collection<String>,
    private val lifecycleOwner: LifecycleOwner,
    private val callback: (deletedPath: List<String>, newlyCreatedPath: List<String>) -> Unit) {
    suspend fun start() {
        // The file is named after the millisecond timestamp, so two calls share a file only if
        // they start in the same millisecond.
        val jsonFile = File(manager.ctx.cacheDir, "${System.currentTimeMillis()}.json")
        withContext(Dispatchers.IO) {
            // The JSON has the shape {"dstPath": ..., "pathList": [...]}. An empty collection
            // gives an empty array.
            val writer = JsonWriter(FileWriter(jsonFile))
            with(writer) {
                beginObject()
                name("dstPath")
                value(dstPath)
                name("pathList")
                beginArray()
                absolutePathCollection.asFlow().collect { writer.value(it) }
                endArray()
                endObject()
                close()
            }
        }

        // The input data holds only the JSON file's absolute path, not the path list itself.
        val request = OneTimeWorkRequestBuilder<FileMoveWorker>()
            .setInputData(workDataOf(FileMoveWorker.EXTRA_REQUEST_JSON to jsonFile.absolutePath))
            .build()

        with(manager.workManager) {
            // Because the policy is REPLACE, a new start cancels any "moveWork" that is still
            // pending or running and enqueues this request in its place.
            enqueueUniqueWork("moveWork", ExistingWorkPolicy.REPLACE, request)
            val liveData = getWorkInfosForUniqueWorkLiveData("moveWork")
            // the observer removes itself once the move has succeeded
            var observer: Observer<List<WorkInfo>>? = null
            observer = Observer { workInfoList ->
                lifecycleOwner.lifecycleScope.launch {
                    workInfoList.asFlow().collect { info ->
                        if (info.state == WorkInfo.State.SUCCEEDED) {
                            // If either output array is missing, this info is skipped and the
                            // callback is not called, so the observer stays attached.
                            val deletePath = info.outputData.getStringArray("EXTRA_REMOVED_PATH_ARRAY") ?: return@collect
                            val newPath = info.outputData.getStringArray("EXTRA_CREATED_PATH_ARRAY") ?: return@collect
                            callback(deletePath.toList(), newPath.toList())
                            observer?.let { liveData.removeObserver(it) }
                        } else {
                            info.progress.takeIf { it.getBoolean("EXTRA_IS_SUCCESS", false) }?.let {
                                val oldPath = it.getString("EXTRA_REMOVED_PATH")
                                val newPath = it.getString("EXTRA_CREATED_PATH")
                            }
                        }
                    }
                }
            }
            liveData.observe(lifecycleOwner, observer)
        }
    }
}
