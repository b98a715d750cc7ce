package kr.co.hs.securefile.v2.main

import java.io.File

/**
 * 보안 폴더로 부터 외부 저장소 이동 후 파일탐색기 복귀 시 파일 선택을 위한 결과(완료) Callback
 */
internal class ExportLauncherCallback(
    private val activity: MainActivity,
    private val path: String
) : (List<String>, List<String>) -> Unit {

    /**
     * 외부 저장소 이동 후 파일탐색기 복귀 시 파일 선택 처리
     */
    override fun invoke(removedPathList: List<String>, createdPathList: List<String>) {
        // Order matters: switch storage, reopen the explorer at path, then fix selection.
        // Selecting before initExplorer would apply to the old listing.
        activity.externalStorage()
        activity.fileExplorerViewModel.initExplorer(
            activity.fileExplorerViewModel.getRootFile(),
            File(path)
        )
        // Deselect runs before select, so a path in both lists ends up selected.
        activity.fileExplorerViewModel.deselectAll(removedPathList)
        activity.fileExplorerViewModel.selectAll(createdPathList)
    }
}
