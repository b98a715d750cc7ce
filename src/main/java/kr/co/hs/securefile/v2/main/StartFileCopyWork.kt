/*
 * Serializes the copy destination and source paths into a JSON file in the app cache directory,
 * then enqueues a FileCopyWorker under the unique name "copyWork" that gets only that file's path.
 * After enqueueing, it observes the request by id and passes each WorkInfo update to
 * StartFileCopyWorkObserver, along with reportedDstPath. run must be called from a coroutine, and
 * the JSON is written on the IO dispatcher before the work is built.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.workDataOf
import com.google.gson.stream.JsonWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlin.jvm.internal.Ref
import kr.co.hs.securefile.v2.worker.FileCopyWorker
import kr.co.hs.securefile.v2.worker.SFWorkManager
import java.io.File
import java.io.FileWriter

class StartFileCopyWork(val manager: SFWorkManager, val dstPath: String, val absolutePathCollection: Collection<String>, val lifecycleOwner: LifecycleOwner, val activity: MainActivity, val reportedDstPath: String) {

    suspend fun run()
    {
        val requestFile = File(manager.ctx.cacheDir, "${System.currentTimeMillis()}.json")

        withContext(Dispatchers.IO) {

            // The written document looks like {"dstPath":"/dst","pathList":["/a","/b"]}, with the
            // paths in the collection's iteration order.
            val writer = JsonWriter(FileWriter(requestFile))


            writer.beginObject()

            writer.name("dstPath").value(dstPath)

            writer.name("pathList")
            writer.beginArray()

            // An empty collection still yields a valid empty array.
            absolutePathCollection.asFlow().collect {
                writer.value(it)
            }

            writer.endArray()

            writer.endObject()

            writer.close()
        }

        // Passing a file path instead of the list keeps the input Data small, since WorkManager
        // limits its size.
        val request = OneTimeWorkRequestBuilder<FileCopyWorker>()
            .setInputData(workDataOf(FileCopyWorker.EXTRA_REQUEST_JSON to requestFile.absolutePath))
            .build()

        val workManager = manager.workManager

        // REPLACE cancels any copy still pending or running under the same name.
        workManager.enqueueUniqueWork("copyWork", ExistingWorkPolicy.REPLACE, request)

        // Holder that lets the observer remove itself from the live data later
        val observer = Ref.ObjectRef<Observer<List<WorkInfo>>>()

        // Observed by id: a later copy replaces this one under the same unique name, and its
        // infos must not be reported with this request's destination.
        val liveData = workManager.getWorkInfosLiveData(WorkQuery.fromIds(request.id))

        // The holder must exist before the observer is built so the observer can reach its own
        // reference.
        observer.element = StartFileCopyWorkObserver<WorkInfo>(lifecycleOwner, observer, liveData, activity, reportedDstPath)

        liveData.observe(lifecycleOwner, observer.element)
    }
}
