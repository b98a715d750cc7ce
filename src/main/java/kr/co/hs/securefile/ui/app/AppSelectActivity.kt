/*
 * Hosts a fragment for picking apps and returns the adapter's checked list to the caller. The
 * fragment hands over its adapter through onInitAdapter, where the activity keeps the adapter's
 * checkedSerialList. Each change in check count updates the title and an indefinite snackbar. That
 * snackbar's action calls selectApp, which puts the list in the result intent under
 * EXTRA_PACKAGE_LIST with RESULT_OK and finishes.
 */
package kr.co.hs.securefile.ui.app

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity

class AppSelectActivity : SecureFileActivity(),
        AppItemFragment.AppItemFragmentListener {
    var adapter: AppItemAdapter? = null
    /**
     * Stays null until onInitAdapter runs, so a result sent before then carries a null extra.
     */
    var list: ArrayList<String>? = null
    var snackbarSelect: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, AppItemFragment.newPickInstance())
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    fun selectApp() {
        val result = Intent()
        result.putStringArrayListExtra(EXTRA_PACKAGE_LIST, list)
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onInitAdapter(adapter: AppItemAdapter) {
        this.adapter = adapter
        // Read once here; selectApp sends whatever this field holds when the snackbar action
        // fires.
        list = adapter.checkedSerialList
    }

    /**
     * Zero resets the title and drops the snackbar. A nonzero count updates the text of a visible
     * snackbar, or else builds a new one on the recycler view. For example, a count of 3 formats
     * ContentsSelected with 3.
     */
    override fun onChangedCheckCount(count: Int) {
        if (count == 0) {
            title = getString(R.string.AppSelectTitle)
            if (snackbarSelect != null) {
                if (snackbarSelect!!.isShown) {
                    snackbarSelect!!.dismiss()
                }
                snackbarSelect = null
            }
        } else {
            val desc = getString(R.string.ContentsSelected, count)
            title = desc
            if (snackbarSelect != null && snackbarSelect!!.isShown) {
                snackbarSelect?.setText(desc)
            } else {
                val ok = getString(R.string.ConfirmAppSelectDesc)
                snackbarSelect = Snackbar.make(findViewById<RecyclerView>(R.id.recycler_view), desc, Snackbar.LENGTH_INDEFINITE)
                        .setAction(ok) { selectApp() }
                snackbarSelect!!.show()
            }
        }
        // Rebuilds the options menu so it can reflect the new count.
        invalidateOptionsMenu()
    }

    override fun onChangedCount(count: Int) {

    }

    override fun onBackPressed() {
        // Back with check mode on only turns check mode off and keeps the activity open.
        if (adapter?.isCheckMode == true) {
            adapter?.isCheckMode = false
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_PACKAGE_LIST = "EXTRA_PACKAGE_LIST"
    }
}
