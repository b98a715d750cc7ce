package kr.co.hs.securefile.v2_compose.main

private class OnPermissionResult (
    private val activity: MainActivity,
) : (Boolean) -> Unit {
    // Loads the file list once storage access is granted, otherwise asks for it again
    override fun invoke(isGranted: Boolean) {
        if(isGranted) {
            activity.viewModel.initFileList()
        } else {
            // Denial asks again straight away, so repeated refusals lead to repeated requests.
            activity.requestStoragePermission()
        }
    }
}
