/*
 * Pages MediaStore rows of one content URI into file models, driven by a single MediaStoreQuery
 * that holds the projection, sort order, filter, limit and start key. Each load reads rows into
 * FileModels and derives the next key from the last row read. An optional ad model is inserted
 * once per source. clone copies these settings into a new source, since Paging needs a fresh
 * PagingSource after invalidation.
 */
package kr.co.hs.securefile.v2.main.media

import android.content.ContentResolver
import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.io.File
import kr.co.hs.securefile.v2.MediaStoreQuery
import kr.co.hs.securefile.v2.model.SFModel

class MediaPagingSource(private val contentResolver: ContentResolver, val uri: Uri) : PagingSource<String, SFModel>(){
    var mediaStoreQuery = MediaStoreQuery()
        private set

    private var hasAd = false
    private var adModel:SFModel.AdModel? = null
    var adPosition = -1
        private set

    /**
     * This order fixes the column indexes read in load: 0 path, 1 display name, 2 date modified, 3
     * _id.
     */
    init {
        mediaStoreQuery.addProjection("_data")
        mediaStoreQuery.addProjection("_display_name")
        mediaStoreQuery.addProjection("date_modified")
        mediaStoreQuery.addProjection("_id")
    }

    fun getSortOrder() = mediaStoreQuery.sortOrder

    fun setSortOrder(sortOrder: MediaStoreQuery.SortOrder) {
        mediaStoreQuery.sortOrder = sortOrder
    }

    fun setQuery( query:String? ) {
        mediaStoreQuery.filter = query
    }

    fun setAdModel(position:Int, adModel: SFModel.AdModel?) {
        this.adPosition = position
        this.adModel = adModel
    }

    /**
     * Returning null makes each refresh start again from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, SFModel>): String? = null

    fun clone() : MediaPagingSource {
        val paging = MediaPagingSource(contentResolver, uri)
        // The clone shares this query object rather than a copy, so later sort or filter changes
        // through either source affect both.
        paging.mediaStoreQuery = mediaStoreQuery
        paging.hasAd = hasAd
        paging.adPosition = adPosition
        paging.adModel = adModel
        return paging
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SFModel> {
        // Each load reuses the shared query and pages by keyset: the previous page's last sort
        // value and _id become the next query's start key.
        mediaStoreQuery.limit = params.loadSize
        mediaStoreQuery.keyForQueryNext = params.key

        val data = ArrayList<SFModel>()
        var nextKey: String? = null
        try {
            // Errors while reading rows are swallowed, so the rows read before the failure still
            // form a page; a failing query becomes LoadResult.Error.
            mediaStoreQuery.query(contentResolver, uri)?.use { cr ->
                try {
                    if (cr.moveToFirst()) {
                        do {
                            // A row with a null path adds no item but still updates the next key.
                            val path = if(cr.isNull(0)) null else cr.getString(0)
                            path?.let {
                                data.add(SFModel.FileModel(File(path)))
                            }

                            // The next key is the sort column value and _id of the last row read
                            when(getSortOrder()) {
                                MediaStoreQuery.NameAsc,
                                MediaStoreQuery.NameDesc -> {
                                    // Example: a last row named "a.mp4" with _id 42 gives
                                    // "a.mp4/42"; a null name gives a null key, which ends paging.
                                    nextKey = if(cr.isNull(1)) null else cr.getString(1) + "/" + cr.getLong(3)
                                }
                                MediaStoreQuery.LastModifiedAsc,
                                MediaStoreQuery.LastModifiedDesc -> {
                                    // A null date becomes the text "null" here, so _id 42 gives
                                    // "null/42".
                                    nextKey = (if(cr.isNull(2)) null else cr.getLong(2)).toString() + "/" + cr.getLong(3)
                                }
                            }
                        } while (cr.moveToNext())
                    }
                } catch (_: Exception) {
                }
            }

            // hasAd stays true afterwards, so later pages from this source skip the ad; clone
            // carries that flag over.
            if(adPosition >= 0 && !hasAd && adModel != null) {
                // If adPosition is beyond the page size, the ad is placed at the end of the page.
                data.add(minOf(adPosition, data.size), adModel!!)
                hasAd = true
            }

            // nextKey stays null when the cursor had no rows, which ends appending.
            return LoadResult.Page(data, params.key, nextKey)
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

}
