/*
 * Writes dstPath and the source paths into cacheFile as a JSON object with "dstPath" and a
 * "pathList" array. The blocking file I/O runs on whatever dispatcher calls `run`.
 */
package kr.co.hs.securefile.v2.main.media

import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.flow.asFlow

internal class ImportRequestWriter(
    private val cacheFile: File,
    private val dstPath: String,
    private val absolutePathCollection: Collection<String>,
) {

    suspend fun run() {
        // FileWriter truncates an existing cacheFile, and `close()` flushes the output.
        JsonWriter(FileWriter(cacheFile)).apply {
            beginObject()
            name("dstPath")
            value(dstPath)
            name("pathList")
            beginArray()
            absolutePathCollection.asFlow().collect {
                this.value(it)
            }
            endArray()
            endObject()
        }.close()
    }


}
