/*
 * Fills a lazy list with one file item view per entry of the observed file list, keyed by path,
 * and sends each item's click with its model to the shared handler. It then scrolls the list back
 * to the first item.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kr.co.hs.securefile.v2_compose.model.FileModel

class FileListViewContent(
    private val fileListState: State<List<FileModel>>,
    private val coroutineScope: CoroutineScope,
    private val activity: MainActivity,
    private val onFileModelClick: ((model: FileModel) -> Unit)?,
    private val listState: LazyListState,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The state is read when this content is built, so the items match the latest file list.
        val files = fileListState.value
        // 파일 / 폴더 목록
        scope.items(
            items = files,
            key = { it.path ?: "" }
        ) { fileModel ->
            activity.FileItemView(
                model = fileModel,
                onClick = { onFileModelClick?.invoke(fileModel) }
            )
        }

        // 리스트가 갱신될 때마다 맨 위로 스크롤
        coroutineScope.launch {
            // This runs on every invoke, so each build of the content jumps back to item 0, even
            // when the list itself has not changed.
            listState.scrollToItem(0)
        }
    }
}
