package kr.co.hs.securefile.v2.auth

/**
 * Every operation reports through resultListener: null means success, a Throwable means failure.
 */
interface AuthenticationManager {
    /**
     * 로그인
     * @param email : 사용자 이메일
     * @param password : 사용자 비밀번호
     * @param resultListener : 작업 처리 결과 이벤트 인터페이스
     */
    fun signIn(email: String, password: String, resultListener: (t: Throwable?)->Unit)

    /**
     * 로그아웃
     */
    fun signOut()

    /**
     * 회원가입
     * @param email : 사용자 이메일 주소
     * @param password : 사용자 비밀번호
     * @param passwordRetype : 비밀번호 재입력
     * @param resultListener : 작업 처리 결과 이벤트 인터페이스
     */
    fun signUp(email: String, password: String, passwordRetype: String, resultListener: (t: Throwable?)->Unit)

    /**
     * 비밀번호 재설정 이메일 요청
     * - 메일 확인 필요
     * @param email : 로그인에 사용한 이메일
     * @param resultListener : 작업 처리 결과 이벤트 인터페이스
     */
    fun requestResetPasswordMail(email: String? = null, resultListener: (t: Throwable?)->Unit)

    /**
     * 이메일 인증 요청
     * - 회원 가입 후, 이메일 인증 진행
     * @param resultListener : 작업 처리 결과 이벤트 인터페이스
     */
    fun requestVerifyMail(resultListener: (t: Throwable?)->Unit)

    /**
     * 재인증
     * @param email : String - 로그인 계정
     * @param password : String - 유저가 입력한 현재 비밀번호
     * @param resultListener : 작업 처리 결과 이벤트 인터페이스
     */
    fun reAuthenticate(email: String, password: String, resultListener: (t: Throwable?)->Unit)

    /**
     * 회원 탈퇴
     * - 회원 탈퇴(계정 삭제)
     * @param resultListener : 작업 처리 결과 이벤트 인터페이스
     */
    fun delete(resultListener: (t: Throwable?)->Unit)

    /**
     * Typed failures let callers branch on the cause instead of parsing messages.
     */
    class UserNotFoundException(message: String) : Exception(message)
    class UserDisabledException(message: String) : Exception(message)
    class WrongPasswordException(message: String) : Exception(message)
    class InvalidEmailException(message: String) : Exception(message)
    class WeakPasswordException(message: String) : Exception(message)
    class UserCollisionException(message: String) : Exception(message)
    /**
     * Raised for a signUp whose password and passwordRetype differ.
     */
    class WrongPasswordRetypeException(message: String) : Exception(message)
}
