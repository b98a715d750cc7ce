package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.v2.RxRecyclerView

/**
 * implemented by activities
 */
interface FileItemOptionMenuExecutor {
    /**
     * Every operation gets file keys taken from SFModel.FileModel.key(); the collection methods
     * receive one key per call from the single-file menu.
     */
    fun selectFile(collection: Collection<String>) : Boolean
    /**
     * 외부로 내보내기 / 런처에서 실행
     */
    fun executeOutSide(path: String) : Boolean

    /**
     * 외부로 내보내기 : 위치로 가기. false 면 메뉴 없음.
     */
    fun useShowLocation() : Boolean

    /**
     * 외부로 내보내기 : 위치로 가기
     */
    fun showLocation(path: String) : Boolean
    /**
     * 파일 이름 변경
     */
    fun useRenameFile() : Boolean
    /**
     * The RecyclerView is passed so the implementation can update the list on screen after
     * renaming.
     */
    fun renameFile(path: String, recyclerView: RxRecyclerView) : Boolean

    fun copyFile(collection: Collection<String>) : Boolean
    fun moveFile(collection: Collection<String>) : Boolean
    fun deleteFile(collection: Collection<String>) : Boolean
    /**
     * When false, the delete item stays hidden in the file context menu.
     */
    fun useDeleteFile() : Boolean

    /**
     * external_storage -> secure_folder
     */
    fun importIntoSecureFolder(collection: Collection<String>) : Boolean
    /**
     * secure_folder -> external_storage
     */
    fun exportFromSecureFolder(collection: Collection<String>): Boolean
}
