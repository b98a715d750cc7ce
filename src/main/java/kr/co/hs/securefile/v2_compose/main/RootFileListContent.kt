/*
 * Composable content lambda that draws the file list, passing the given list state and click
 * handler to the activity's FileListView.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kr.co.hs.securefile.v2_compose.model.FileModel

private class RootFileListContent (
    private val activity: MainActivity,
    private val fileListState: State<List<FileModel>>,
    private val onFileModelClick: (FileModel) -> Unit,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValue: PaddingValues) {
        // The paddingValue argument is not used; only the file list state and the click handler
        // reach FileListView, which is called on the activity.
        activity
            .FileListView(
                fileListState = fileListState,
                onFileModelClick = onFileModelClick
            )
    }
}
