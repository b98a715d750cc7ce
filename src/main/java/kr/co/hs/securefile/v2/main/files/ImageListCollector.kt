/*
 * Appends every emitted path string to the caller's list, in arrival order.
 */
package kr.co.hs.securefile.v2.main.files

import kotlinx.coroutines.flow.FlowCollector

class ImageListCollector(private val filePathList:ArrayList<String>) : FlowCollector<String>{
    override suspend fun emit(value: String) {
        filePathList.add(value)
    }
}
