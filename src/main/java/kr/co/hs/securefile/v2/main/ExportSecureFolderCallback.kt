package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.R

/**
 * 보안 폴더로부터 반출 요청 시 사용자 확인으로 부터 전달받은 결과에 따른 Callback
 */
internal class ExportSecureFolderCallback(
    private val collection: Collection<String>,
    private val activity: MainActivity
) : (Boolean) -> Unit {

    /**
     * 사용자 확인 결과에 따른 외부 저장소로 이동 요청
     */
    override fun invoke(isConfirmed: Boolean) {
        // A declined confirmation does nothing.
        if (isConfirmed) {
            // With no paths to export, it just switches to external storage without further
            // prompts.
            if (collection.isEmpty()) {
                activity.externalStorage()
                return
            }

            // Export is blocked while a selection is still running, to avoid acting on a partial
            // selection.
            if (activity.isRunningSelection()) {
                // 선택 작업 중이면 대기 안내 알럿을 노출한다.
                activity.showAlert(R.string.OutSecureFolderTitle, R.string.PleaseWaitingForSelecting)
                return
            }

            activity.showExportFromSecureFolderConfirm(collection)
        }
    }
}
