/*
 * Forwards a model downstream only if it is a FileModel whose isImage() is true; everything else
 * is dropped silently.
 */
package kr.co.hs.securefile.v2.main.files

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class ImageModelFilterCollector(private val collector: FlowCollector<SFModel>):FlowCollector<SFModel>{
    override suspend fun emit(value: SFModel) {
        if(value is SFModel.FileModel && value.isImage()){
            collector.emit(value)
        }
    }
}
