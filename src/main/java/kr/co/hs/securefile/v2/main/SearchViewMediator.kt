/*
 * Binds a search menu item's SearchView to one query callback and handles focus and the soft
 * keyboard as the action view expands and collapses. Construction expands the view and registers
 * this object as both the query listener and the expand listener.
 */
package kr.co.hs.securefile.v2.main

import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import kr.co.hs.securefile.v2.Act

class SearchViewMediator(private val searchMenuItem: MenuItem,
                         /**
                          * have two parameter.
                          * [isSubmit] is true when the query is submitted.
                          */
                         val queryListener: (isSubmit: Boolean, queryString: String) -> Unit): MenuItem.OnActionExpandListener,
                                                                                                       SearchView.OnQueryTextListener {
    var searchView: SearchView
    var lastQuery: String? = null
    init {
        // The cast throws if the menu item's action view is not a SearchView.
        searchView = searchMenuItem.actionView as SearchView
        searchView.onActionViewExpanded()
        searchView.setOnQueryTextListener(this)
        searchMenuItem.setOnActionExpandListener(this)
    }

    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        val target = this@SearchViewMediator.searchView.apply { requestFocus() }
        (target.context as? Act)?.
            run { showSoftKeyboard(InputMethodManager.SHOW_IMPLICIT) }
        // Returning true lets the item expand. The collapse handler likewise returns true to let
        // it collapse.
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        val target = this@SearchViewMediator.searchView
        (target.context as? Act)?.
            run { hideSoftKeyboard(InputMethodManager.HIDE_IMPLICIT_ONLY) }
        target.clearFocus()
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        queryListener.invoke(true, query)
        lastQuery = query
        // Returning false leaves the SearchView to perform its default submit action after the
        // listener has run.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        this@SearchViewMediator.queryListener.invoke(false, newText)
        return false
    }
}
