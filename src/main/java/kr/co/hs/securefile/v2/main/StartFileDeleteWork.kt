/*
 * Writes the paths to delete into a JSON file in the app cache directory, then enqueues a
 * FileDeleteWorker under the unique name "deleteWork" that gets that file's path. Progress is
 * watched through StartFileDeleteWorkObserver, which is registered on the live data with the
 * lifecycle owner. The JSON has only a pathList array, because a delete has no destination.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.google.gson.stream.JsonWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlin.jvm.internal.Ref
import kr.co.hs.securefile.v2.worker.FileDeleteWorker
import kr.co.hs.securefile.v2.worker.SFWorkManager
import java.io.File
import java.io.FileWriter

class StartFileDeleteWork(val manager: SFWorkManager, val absolutePathCollection: Collection<String>, val lifecycleOwner: LifecycleOwner, val activity: MainActivity) {

    suspend fun run()
    {
        val requestFile = File(manager.ctx.cacheDir, "${System.currentTimeMillis()}.json")

        withContext(Dispatchers.IO) {

            // The written document looks like {"pathList":["/a","/b"]}.
            val writer = JsonWriter(FileWriter(requestFile))


            writer.beginObject()

            writer.name("pathList")
            writer.beginArray()

            absolutePathCollection.asFlow().collect {
                writer.value(it)
            }

            writer.endArray()

            writer.endObject()

            writer.close()
        }

        val request = OneTimeWorkRequestBuilder<FileDeleteWorker>()
            .setInputData(workDataOf(FileDeleteWorker.EXTRA_REQUEST_JSON to requestFile.absolutePath))
            .build()

        val workManager = manager.workManager

        // REPLACE cancels any delete still pending or running under the same name.
        workManager.enqueueUniqueWork("deleteWork", ExistingWorkPolicy.REPLACE, request)

        // Holder that lets the observer remove itself from the live data later
        val observer = Ref.ObjectRef<Observer<List<WorkInfo>>>()

        // Observing by unique name rather than by id means infos from a later delete that replaces
        // this one reach this observer too.
        val liveData = workManager.getWorkInfosForUniqueWorkLiveData("deleteWork")

        observer.element = StartFileDeleteWorkObserver(lifecycleOwner, observer, liveData, activity)

        liveData.observe(lifecycleOwner, observer.element)
    }
}
