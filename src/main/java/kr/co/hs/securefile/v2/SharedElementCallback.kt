/*
 * Adapts the androidx shared-element callback to optional lambdas given in the constructor, so
 * transition hooks can be set up without subclassing. Each notification override runs the base
 * behavior first and then forwards the same arguments to its lambda when one was given; a null
 * lambda leaves only the base behavior. Snapshot view creation works differently: a supplied
 * lambda's result replaces the base one, and the base is used only when the lambda is absent or
 * returns null.
 */
package kr.co.hs.securefile.v2

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcelable
import android.view.View

class SharedElementCallback(
    private val onSharedElementStart: ((List<String>?, List<View>?, List<View>?) -> Unit)? = null,
    private val onSharedElementEnd: ((List<String>?, List<View>?, List<View>?) -> Unit)? = null,
    private val onRejectSharedElements: ((List<View>?) -> Unit)? = null,
    private val onMapSharedElements: ((List<String>?, MutableMap<String, View>?) -> Unit)? = null,
    private val onCaptureSharedElementSnapshot: ((View, Matrix, RectF) ->
    Parcelable?)? = null,
    private val onCreateSnapshotView: ((Context?, Parcelable?) -> View?)? = null,
    private val onSharedElementsArrived: ((List<String>?, List<View>?, androidx.core.app.SharedElementCallback.OnSharedElementsReadyListener?) -> Unit)? = null,
) : androidx.core.app.SharedElementCallback() {
    override fun onSharedElementStart(
        sharedElementNames: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
    ) {
        super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots)
        // Runs after super, so the lambda sees the lists as the base call left them and may still
        // change them since they are mutable.
        onSharedElementStart?.invoke(sharedElementNames, sharedElements, sharedElementSnapshots)
    }

    override fun onSharedElementEnd(
        sharedElementNames: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
    ) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
        onSharedElementEnd?.invoke(sharedElementNames, sharedElements, sharedElementSnapshots)
    }

    override fun onRejectSharedElements(rejectedSharedElements: MutableList<View>?) {
        super.onRejectSharedElements(rejectedSharedElements)
        onRejectSharedElements?.invoke(rejectedSharedElements)
    }

    override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
        super.onMapSharedElements(names, sharedElements)
        // The map is mutable, so the lambda can remove or replace entries to change which views
        // are paired with which names.
        onMapSharedElements?.invoke(names, sharedElements)
    }

    /**
     * The elvis operator falls back to the base snapshot view when the lambda is missing or
     * returns null.
     */
    override fun onCreateSnapshotView(context: Context?, snapshot: Parcelable?): View =
        onCreateSnapshotView?.invoke(context, snapshot) ?: super.onCreateSnapshotView(context, snapshot)


    override fun onSharedElementsArrived(
        sharedElementNames: MutableList<String>?,
        sharedElements: MutableList<View>?,
        listener: androidx.core.app.SharedElementCallback.OnSharedElementsReadyListener?
    ) {
        super.onSharedElementsArrived(sharedElementNames, sharedElements, listener)
        // The base call already tells the listener the elements are ready, so the lambda runs
        // after the transition has been allowed to proceed and cannot hold it back.
        onSharedElementsArrived?.invoke(sharedElementNames, sharedElements, listener)
    }
}
