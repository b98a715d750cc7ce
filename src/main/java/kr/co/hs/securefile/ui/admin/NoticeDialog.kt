/*
 * A dialog fragment that shows a notice with a title and contents taken from its arguments.
 * newInstance stores the key, title and contents in the arguments bundle. onCreateView inflates
 * the layout and passes the fragment in as a binding variable, and onViewCreated then copies the
 * arguments into observable fields that the layout displays. On confirm, a ticked checkbox makes
 * the dialog record its key as the preference's lastNoticeKey.
 */
package kr.co.hs.securefile.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.databinding.ObservableField
import androidx.fragment.app.DialogFragment
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.LayoutDialogNoticeBinding

class NoticeDialog: DialogFragment() {

    /**
     * These fields are updated in onViewCreated, and the layout observes them through the fragment
     * variable.
     */
    val obsTitle = ObservableField<String>()
    val obsContents = ObservableField<String>()

    /**
     * This stays null until onViewCreated reads it from the arguments.
     */
    var key: String? = null
    lateinit var binding: LayoutDialogNoticeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = LayoutDialogNoticeBinding.inflate(inflater, container, false)
        binding.fragment = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        key = arguments?.getString(EXTRA_KEY)
        obsTitle.set(arguments?.getString(EXTRA_TITLE))
        obsContents.set(arguments?.getString(EXTRA_CONTENTS))
    }

    fun onClickConfirm() {
        // The key is written only when the checkbox is ticked; the safe casts skip the write if
        // the application is not SecureFileApplication.
        if ((view?.findViewById<View>(R.id.cbIgnoreNext) as CheckBox).isChecked) {
            ((context?.applicationContext as? SecureFileApplication)?.secureFilePreference)?.lastNoticeKey = key
        }
        // Allowing state loss lets the dismissal go ahead even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    companion object {

        fun newInstance(key: String, title: String, contents: String): NoticeDialog {
            val frag = NoticeDialog()
            val args = Bundle()
            args.putString(EXTRA_KEY, key)
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_CONTENTS, contents)
            frag.arguments = args
            return frag
        }

        const val EXTRA_KEY = "EXTRA_KEY"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_CONTENTS = "EXTRA_CONTENTS"

    }
}
