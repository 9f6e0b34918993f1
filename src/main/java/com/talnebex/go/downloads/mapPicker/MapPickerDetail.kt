/*
 * Shows a dialog that lists a map's downloaded bundles in a RecyclerView and is titled with the
 * first bundle's name. Clicking a bundle opens a confirmation alert. Confirming deletes the bundle
 * through GarminXMLDownloadService, removes it from releases (the list handed to ReleaseAdapter)
 * and refreshes the adapter. The window is sized on each resume, and the cancel button closes it
 * through closeWindow.
 */
package com.talnebex.go.downloads.mapPicker

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalnetec.pilot.download.DownloadableBundle
import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.garminData.GarminXMLDownloadService
import com.talnebex.go.util.DeviceUtils
import kotlinx.android.synthetic.main.dlg_map_picker_detail.view.*

class MapPickerDetail(val releases: ArrayList<DownloadableBundle>) : DialogFragment(), ReleaseAdapter.ReleaseClickListener {
    private lateinit var releaseAdapter: ReleaseAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dlg_map_picker_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linearLayoutManager = LinearLayoutManager(context)
        requireView().releaseView.layoutManager = linearLayoutManager
        releaseAdapter = ReleaseAdapter(context!!, releases)
        releaseAdapter.listener = this
        requireView().releaseView.adapter = releaseAdapter

        // An empty list leaves the layout's own title text in place.
        if (releases.size > 0) {
            requireView().titleName.text = releases[0].name
        }
        requireView().cancelButton.setOnClickListener {
            closeWindow()
        }
    }

    private fun closeWindow() {
        // dismiss is skipped when the fragment is not attached to a FragmentManager.
        if (fragmentManager != null) {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog window exists by onResume, so a fixed 400 dp by 400 dp size is reapplied
        // every time the fragment resumes.
        val window = dialog!!.window
        if (null != window) {
            val params = window.attributes
            params.width = Static.dp(400f)
            params.height = Static.dp(400f)
            window.attributes = params
        }
    }

    // The deletion is deferred into the lambda, so nothing changes until Delete is pressed. The
    // service delete runs first, then the list removal and the adapter refresh.
    override fun releaseClick(release: DownloadableBundle) {
        deleteRelease(release) {
            GarminXMLDownloadService.getInstance().deleteBundle(release)
            releases.remove(release)
            releaseAdapter.notifyDataSetChanged()
        }
    }

    private fun deleteRelease(release: DownloadableBundle, delete: () -> Unit) {
        val builder: AlertDialog.Builder = CommonDialogBuilder(Static.root)
        builder.setTitle("Delete file")
        builder.setMessage("Delete the following?" + "\n\n" + release.name)
        builder.setPositiveButton("Delete",
                DialogInterface.OnClickListener { dialog, which ->
                            delete.invoke()
                    dialog.dismiss()
                })
        builder.setNegativeButton("Cancel",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        val root = Static.root
        // show is skipped while the Static.root activity is finishing.
        if (!root.isFinishing) {
            dialog.show()
        }
        // Width is 350 dp on tablets and 250 dp otherwise, and the height wraps its content.
        // Static.getXOffset is then added to the window's x position.
        dialog.window?.setLayout(Static.dp(if (DeviceUtils.isTablet(Static.root)) 350f else 250f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = dialog.window?.attributes

        params?.apply {
            x += Static.getXOffset().toInt()
            dialog.window?.attributes = this
        }
    }
}
