/*
 * Uses getLockAppInfoList when isInternalStorage() is true, otherwise
 * getInstalledAppModelWithOutLockApp; a missing context or null result gives an empty list.
 */
package kr.co.hs.securefile.v2.main.apps

import kr.co.hs.securefile.v2.model.SFModel

internal suspend fun AppListFragment.loadAppList(): ArrayList<SFModel.AppModel> {
    val context = getContext() ?: return arrayListOf()
    return if (isInternalStorage()) {
        getLockAppInfoList(context)
    } else {
        getContext()?.let { getInstalledAppModelWithOutLockApp(it) }
    } ?: arrayListOf()
}
