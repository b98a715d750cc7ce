package kr.co.hs.securefile.v2.main.files

import android.content.Intent
import android.net.Uri

class ExtensionMarketSearch(private val ext:String, private val fragment:FileExplorerFragment) : () -> Unit{
    override fun invoke() {
        // The extension goes into the query unencoded, so characters like & or # in it would
        // change the URI rather than the search term.
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=${ext}"))
        fragment.startActivity(intent)
    }
}
