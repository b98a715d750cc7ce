/*
 * Wraps an upstream SFModel flow so collecting it passes on only image FileModels, via
 * ImageModelFilterCollector.
 */
package kr.co.hs.securefile.v2.main.files

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class ImageModelFilter(private val upstream:Flow<SFModel>):Flow<SFModel>{
    override suspend fun collect(collector: FlowCollector<SFModel>) {
        upstream.collect(ImageModelFilterCollector(collector))
    }
}
