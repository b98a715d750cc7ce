/*
 * Shows one guide page. newInstance packs an image resource, a text and an optional button label
 * into the arguments Bundle, and onViewCreated reads them back to fill the inflated layout. When a
 * label is present, the confirm button is shown and its clicks are passed to the host activity if
 * it implements View.OnClickListener; otherwise the button is hidden.
 */
package kr.co.hs.securefile.ui.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFilePageFragment

class GuideFragment : SecureFilePageFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    /**
     * With null arguments nothing is changed, and the layout's defaults stay, including the
     * button's visibility. An image id of 0 or a missing text likewise keeps the layout's own
     * image or text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val image = bundle.getInt(EXTRA_IMAGE, 0)
            if (image != 0) {
                view.findViewById<ImageView>(R.id.imageGuide).setImageResource(image)
            }
            val text = bundle.getString(EXTRA_TEXT, null)
            if (text != null) {
                view.findViewById<TextView>(R.id.textSummary).text = text
            }

            // Whether the button appears depends only on the presence of this label.
            val button = bundle.getString(EXTRA_BUTTON, null)
            if (button != null) {
                view.findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btnConfirm).text = button
                view.findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
            } else {
                view.findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
            }
        }
    }

    /**
     * Compares the clicked view by reference with this fragment's own btnConfirm. The same view is
     * passed on, so the activity's check for R.id.btnConfirm matches it.
     */
    override fun onClick(view: View) {
        when (view) {
            this.view?.findViewById<Button>(R.id.btnConfirm) -> {
                val activity = activity
                // If the host activity is not a View.OnClickListener, the click is ignored.
                val listener = if (activity is View.OnClickListener) activity else null
                listener?.onClick(view)
            }
        }
    }

    companion object {
        const val EXTRA_IMAGE = "GuideFragment.EXTRA_IMAGE"
        const val EXTRA_TEXT = "GuideFragment.EXTRA_TEXT"
        const val EXTRA_BUTTON = "GuideFragment.EXTRA_BUTTON"

        /**
         * This overload leaves out EXTRA_BUTTON, so pages built with it read a null label and hide
         * the button.
         */
        @JvmStatic
        fun newInstance(imgResId: Int, text: String) =
            GuideFragment().apply {
                val bundle = Bundle()
                bundle.putInt(EXTRA_IMAGE, imgResId)
                bundle.putString(EXTRA_TEXT, text)
                arguments = bundle
            }

        /**
         * Used only for the final page, so that page shows the button with the given label.
         */
        @JvmStatic
        fun newInstance(imgResId: Int, text: String, button: String) =
            GuideFragment().apply {
                val bundle = Bundle()
                bundle.putInt(EXTRA_IMAGE, imgResId)
                bundle.putString(EXTRA_TEXT, text)
                bundle.putString(EXTRA_BUTTON, button)
                arguments = bundle
            }
    }
}
