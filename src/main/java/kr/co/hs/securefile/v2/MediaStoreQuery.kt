package kr.co.hs.securefile.v2

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.annotation.Keep

@Keep
class MediaStoreQuery {

    /**
     * Each sort order pairs a keyset comparison with the matching ORDER BY. The comparison
     * direction must follow the sort direction, or pages repeat or skip rows.
     */
    sealed class SortOrder {
        /**
         * Adds a case-insensitive substring match on the display name. The filter is bound as an
         * argument, so quotes or wildcards in it are matched literally. Example: "Doc" matches
         * "mydocument.pdf".
         */
        fun setFilter(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            filter: String
        ) {
            // The key condition may already be present. Without " AND " the two conditions would
            // run together into invalid SQL.
            if (selectionBuilder.isNotEmpty())
                selectionBuilder.append(" AND ")
            selectionBuilder.append("instr(lower(_display_name), lower(?)) > 0")
            selectionArgs.add(filter)
        }

        /**
         * Adds the keyset bound for a key of the form "value/_id": rows past the value in the
         * sort direction, or sharing it and past the _id, so ties at a page boundary are kept.
         */
        fun setKey(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            column: String,
            operator: String,
            key: String
        ) {
            val value = key.substringBeforeLast('/')
            selectionBuilder.append("($column $operator ? OR ($column = ? AND _id $operator ?))")
            selectionArgs.addAll(listOf(value, value, key.substringAfterLast('/')))
        }

        /**
         * Appends the key bound first, then the filter, so the argument order matches the
         * placeholder order. An empty builder means no selection at all.
         */
        abstract fun createSelection(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            keyForQueryNext: String?,
            filter: String?
        )

        /**
         * LIMIT is spliced into the sort string for the string-based query path. Example: limit 10
         * gives "_display_name ASC LIMIT 10 OFFSET 0".
         */
        abstract fun getSortOrder(limit: Int): String
        /**
         * Fills a query Bundle with the same selection, limit and sort as the string path, using
         * ContentResolver query arguments.
         */
        abstract fun createQueryArgument(
            bundle: Bundle,
            keyForQueryNext: String?,
            filter: String?,
            limit: Int
        )
    }

    object NameAsc : SortOrder() {
        override fun createSelection(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            keyForQueryNext: String?,
            filter: String?
        ) {
            // Past the last name seen, or the same name past the last row's _id, so rows sharing
            // that exact name with the last one are returned on the next page.
            keyForQueryNext?.let { setKey(selectionBuilder, selectionArgs, "_display_name", ">", it) }
            filter?.let { setFilter(selectionBuilder, selectionArgs, it) }
        }

        /**
         * Must sort ascending to match the ">" bound in createSelection.
         */
        override fun getSortOrder(limit: Int) = "_display_name ASC, _id ASC LIMIT $limit OFFSET 0"

        override fun createQueryArgument(
            bundle: Bundle,
            keyForQueryNext: String?,
            filter: String?,
            limit: Int
        ) {
            val selectionBuilder = StringBuilder()
            val selectionArgs = arrayListOf<String>()
            createSelection(selectionBuilder, selectionArgs, keyForQueryNext, filter)
            bundle.run {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    selectionBuilder.toString()
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs.toTypedArray()
                )
                putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns._ID)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_ASCENDING
                )
            }
        }

        override fun toString() = "NameAsc"
    }

    object NameDesc : SortOrder() {
        override fun createSelection(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            keyForQueryNext: String?,
            filter: String?
        ) {
            // Before the last name seen, or the same name before the last row's _id, because this
            // order runs descending.
            keyForQueryNext?.let { setKey(selectionBuilder, selectionArgs, "_display_name", "<", it) }
            filter?.let { setFilter(selectionBuilder, selectionArgs, it) }
        }

        override fun getSortOrder(limit: Int) = "_display_name DESC, _id DESC LIMIT $limit OFFSET 0"

        override fun createQueryArgument(
            bundle: Bundle,
            keyForQueryNext: String?,
            filter: String?,
            limit: Int
        ) {
            val selectionBuilder = StringBuilder()
            val selectionArgs = arrayListOf<String>()
            createSelection(selectionBuilder, selectionArgs, keyForQueryNext, filter)
            bundle.run {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    selectionBuilder.toString()
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs.toTypedArray()
                )
                putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                // The direction is written once, after the last column, so the first one carries
                // its own.
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf("${MediaStore.Files.FileColumns.DISPLAY_NAME} DESC", MediaStore.Files.FileColumns._ID)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
            }
        }

        override fun toString() = "NameDesc"
    }

    object LastModifiedAsc : SortOrder() {
        override fun createSelection(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            keyForQueryNext: String?,
            filter: String?
        ) {
            // The key is bound as a string but compared with date_modified. It must be the last
            // row's date_modified value and _id taken from the previous page; rows sharing that
            // date follow by _id.
            keyForQueryNext?.let { setKey(selectionBuilder, selectionArgs, "date_modified", ">", it) }
            filter?.let { setFilter(selectionBuilder, selectionArgs, it) }
        }

        override fun getSortOrder(limit: Int) = "date_modified ASC, _id ASC LIMIT $limit OFFSET 0"

        override fun createQueryArgument(
            bundle: Bundle,
            keyForQueryNext: String?,
            filter: String?,
            limit: Int
        ) {
            val selectionBuilder = StringBuilder()
            val selectionArgs = arrayListOf<String>()
            createSelection(selectionBuilder, selectionArgs, keyForQueryNext, filter)
            bundle.run {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    selectionBuilder.toString()
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs.toTypedArray()
                )
                putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns._ID)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_ASCENDING
                )
            }
        }

        override fun toString() = "LastModifiedAsc"
    }

    object LastModifiedDesc : SortOrder() {
        override fun createSelection(
            selectionBuilder: StringBuilder,
            selectionArgs: ArrayList<String>,
            keyForQueryNext: String?,
            filter: String?
        ) {
            // Earlier than the last date seen, or the same date before the last row's _id, so files
            // sharing that exact timestamp with the last row are kept.
            keyForQueryNext?.let { setKey(selectionBuilder, selectionArgs, "date_modified", "<", it) }
            filter?.let { setFilter(selectionBuilder, selectionArgs, it) }
        }

        override fun getSortOrder(limit: Int) = "date_modified DESC, _id DESC LIMIT $limit OFFSET 0"

        override fun createQueryArgument(
            bundle: Bundle,
            keyForQueryNext: String?,
            filter: String?,
            limit: Int
        ) {
            val selectionBuilder = StringBuilder()
            val selectionArgs = arrayListOf<String>()
            createSelection(selectionBuilder, selectionArgs, keyForQueryNext, filter)
            bundle.run {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    selectionBuilder.toString()
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs.toTypedArray()
                )
                putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                // The direction is written once, after the last column, so the first one carries
                // its own.
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf("${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC", MediaStore.Files.FileColumns._ID)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
            }
        }

        override fun toString() = "LastModifiedDesc"
    }

    private val projection = arrayListOf<String>()
    /**
     * Defaults to newest-first. Changing the sort order without clearing keyForQueryNext would
     * apply a key from another column.
     */
    var sortOrder: SortOrder = LastModifiedDesc
    /**
     * Null requests the first page. Set it to the last row's sort column value and _id, as
     * "value/_id", to get the next page.
     */
    var keyForQueryNext: String? = null
    var filter: String? = null
    /**
     * Page size. It is used for both LIMIT and QUERY_ARG_LIMIT.
     */
    var limit = 10

    /**
     * Columns accumulate and are never cleared, so repeated calls add duplicates. An empty
     * projection passes an empty array.
     */
    fun addProjection(column: String) {
        projection.add(column)
    }

    private fun getProjectionArray() = projection.toTypedArray()

    fun query(contentResolver: ContentResolver, uri: Uri): Cursor? {
        // Above Q, sorting and limit go in query arguments; below, LIMIT is appended to the sort order
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            // Selection, arguments and sorting all travel in the Bundle. The last argument is a
            // null cancellation signal.
            contentResolver.query(
                uri,
                getProjectionArray(),
                Bundle().apply {
                    sortOrder.createQueryArgument(this, keyForQueryNext, filter, limit)
                },
                null
            )
        else {
            // String path: the same selection as the Bundle path, with LIMIT embedded in the sort
            // order string.
            val selectionBuilder = StringBuilder()
            val selectionArgs = arrayListOf<String>()
            sortOrder.createSelection(selectionBuilder, selectionArgs, keyForQueryNext, filter)
            contentResolver.query(
                uri, getProjectionArray(), selectionBuilder.toString(),
                selectionArgs.toTypedArray(),
                sortOrder.getSortOrder(limit)
            )
        }
    }

}
