/*
 * Writes a JSON object to the cache file holding the destination path and an array of source
 * paths, replacing any existing content of that file.
 */
package kr.co.hs.securefile.v2.worker

import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.flow.asFlow

suspend fun writeMoveCache(cacheFile: File, dstPath: String, absolutePathCollection: Collection<String>) {
    JsonWriter(FileWriter(cacheFile)).apply {
        beginObject()
        name("dstPath")
        value(dstPath)

        name("pathList")
        beginArray()
        absolutePathCollection.asFlow().collect { path -> value(path) }
        endArray()

        endObject()
    }.close()
}
