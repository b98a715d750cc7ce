/*
 * Builds list models from selection keys by delegating to the creator given to setAppModelCreator,
 * and while none is set, each key yields an AdModel instead.
 */
package kr.co.hs.securefile.v2.viewmodel

import kr.co.hs.securefile.v2.model.SFModel

class ApplicationPackageNameListViewModel : AbstractModelListViewModel<SFModel>() {

    private var appModelCreator: AppModelCreator? = null

    fun setAppModelCreator(appModelCreator: AppModelCreator) {
        this.appModelCreator = appModelCreator
    }

    override fun createModel(selectionKey: String): SFModel = appModelCreator.let {
        if (it == null) SFModel.AdModel("") else it.createModel(selectionKey)
    }

    fun interface AppModelCreator {
        fun createModel(selectionKey: String): SFModel.AppModel
    }
}
