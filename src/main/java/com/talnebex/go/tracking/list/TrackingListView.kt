/*
 * Builds the tracking dialog view, which holds a tail number field and a list of the active user's
 * saved tracking pages. getView inflates the layout, keeps the field for getTailNumber and fills
 * the list from trackingFiles. trackingFiles reads the user's tracking directory on disk each time
 * it is accessed. Clicks and long clicks pass the chosen name to the delegate.
 */
package com.talnebex.go.tracking.list

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.tracking.TrackingContract
import com.talnebex.go.tracking.adapters.ViewedTrackingAdap

import java.io.File

class TrackingListView(private val mRoot: Root, private val mDelegate: TrackingContract.TrackingDelegate) {

    /**
     * Read once at construction, so every directory lookup in this object uses the same name.
     */
    private val username = Static.active_username()
    private var tailnumber: EditText? = null

    fun getView(): View {
        val view = View.inflate(mRoot, R.layout.dlg_tracking, null)

        tailnumber = view.findViewById(R.id.textACReg)

        val listview = view.findViewById<ListView>(R.id.listTrackingNumbers)
        val downloadListAdap = ViewedTrackingAdap(mRoot, trackingFiles)
        listview.adapter = downloadListAdap

        listview.onItemClickListener = AdapterView.OnItemClickListener { parent, _, idx, _ ->
            val tailnumber = parent.adapter.getItem(idx).toString()
            mDelegate.trackingListOnItemClick(tailnumber)
        }

        listview.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, _, idx, _ ->
            val tailnumber = parent.adapter.getItem(idx) as String
            mDelegate.trackingListOnItemLongClick(tailnumber)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }

        return view
    }

    /**
     * Valid only after getView has run. Before that the field is null and the !! throws.
     */
    fun getTailNumber(): EditText {
        return tailnumber!!
    }

    // Saved tracking pages of the active user, listed without the ".html" extension
    private val trackingFiles: MutableList<String>
        get() {
            val storage = UserDefined(mRoot)
            val list_strings = ArrayList<String>()

            val dir = storage.tracking + username
            val trackingDirectory = File(dir)
            if (!trackingDirectory.exists()) {
                trackingDirectory.mkdirs()
            }

            if (trackingDirectory.list() != null) {
                val files = trackingDirectory.list()

                for (name in files) {
                    // replace removes every ".html" in the name, not only a suffix: "N1.html"
                    // becomes "N1".
                    list_strings.add(name.replace(".html", ""))
                }
            }

            return list_strings
        }

}
