/*
 * Writes each emitted string as the next JSON value, so collecting a flow of paths fills an array
 * the writer has open.
 */
package kr.co.hs.securefile.v2.main

import com.google.gson.stream.JsonWriter
import kotlinx.coroutines.flow.FlowCollector

class StartFileMoveCollector(val jsonWriter: JsonWriter): FlowCollector<String>
{
    override suspend fun emit(value: String) {
        jsonWriter.value(value)
    }
}
