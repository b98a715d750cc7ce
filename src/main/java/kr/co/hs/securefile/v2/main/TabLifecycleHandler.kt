package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import kr.co.hs.securefile.v2.main.apps.AppListFragment
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment
import kr.co.hs.securefile.v2.main.media.MediaListFragment

/**
 * Tells MainActivity which tab was resumed; any other LifecycleOwner is ignored.
 */
class TabLifecycleHandler(private val activity: MainActivity, ): (LifecycleOwner) -> Unit {
    override fun invoke(tab: LifecycleOwner) {
        if(tab is FileExplorerFragment) {
            // 파일 탐색기 의 onResume이 호출됨
            activity.onResumeFileExplorer()
        } else if(tab is MediaListFragment) {
            // 미디어 리스트 요약 탭 이 열림
            activity.onResumeMediaList()
        } else if(tab is AppListFragment) {
            // 어플리케이션 탭 이 열림
            activity.onResumeApplicationList()
        }
    }
}
