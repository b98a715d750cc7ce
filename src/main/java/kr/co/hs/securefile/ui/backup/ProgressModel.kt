package kr.co.hs.securefile.ui.backup

/**
 * 백업/복원 진행 상황 표시용 클래스
 */
class ProgressModel (val idx: Int, val count: Int, val progress: Long, val max: Long, val message: String? = null, val complete: Boolean = false) {

}
