/*
 * Writes a JSON cache file for a copy: an object with the dstPath string and a pathList array of
 * the given paths in collection order. Any existing file content is overwritten.
 */
package kr.co.hs.securefile.v2.worker

import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect

class WriteCopyCacheAction(
    private val cacheFile: File,
    private val dstPath: String,
    private val absolutePathCollection: Collection<String>
) {

    suspend fun write() {
        JsonWriter(FileWriter(cacheFile)).apply {
            beginObject()
            name("dstPath").value(dstPath)
            name("pathList")
            beginArray()

            absolutePathCollection.asFlow().collect {
                value(it)
            }

            endArray()
            endObject()
            close()
        }
    }
}
