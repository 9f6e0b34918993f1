/*
 * Custom LinearLayout that inflates the navlog list layout, shows the lists the presenter gives
 * it, and turns item clicks into delegate calls, preference writes or presenter deletes. The
 * presenter must call setPresenter before the view is attached, since the refresh button, attach,
 * detach and queueing all use the lateinit mListPresenter. Attaching starts loading and detaching
 * disposes the presenter's subscriptions. displayData and clearData each build a new NavlogAdap,
 * so refreshListAdapter only works after one of them has run.
 */
package com.talnebex.go.navlogs.list

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import com.talnebex.go.R
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.navlogs.NavlogContract
import com.talnebex.go.navlogs.adapter.NavlogAdap
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.util.CTToast

import java.io.File

class NavlogListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attributeSet, defStyle, defStyleRes), NavlogContract.ListView {

    lateinit var mListPresenter: NavlogListPresenter
    private lateinit var mNavlogList: ListView
    private lateinit var adapter: NavlogAdap
    private lateinit var mProgressDialog: RelativeLayout
    var delegate: NavlogContract.NavlogDelegate? = null

    init {
        orientation = VERTICAL
        // Inflated with attachToRoot false and then added with addView below.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.navlog_list_view, this, false)

        mNavlogList = view.findViewById(R.id.navListView)
        mProgressDialog = view.findViewById(R.id.navListProgressDialog)
        view.findViewById<Button>(R.id.navRefreshListView)
            .setOnClickListener { mListPresenter.refreshListView() }

        addView(view)
        setOnClickListeners()
    }

    override fun setPresenter(presenter: Any) {
        // Any presenter other than NavlogListPresenter fails this cast with ClassCastException.
        mListPresenter = presenter as NavlogListPresenter
    }

    override fun queueNavlogDownload(navlog: NavLog) {
        mListPresenter.addNavlogToQueue(navlog)
    }

    override fun displayData(navlogs: MutableList<NavLog>) {
        // A fresh adapter is built each time rather than updating the old one's data.
        adapter = NavlogAdap(Static.root, navlogs, this)
        mNavlogList.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun clearData() {
        adapter = NavlogAdap(Static.root, mutableListOf(), this)
        mNavlogList.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun refreshListAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun showProgress() {
        mProgressDialog.visibility = VISIBLE
    }

    override fun hideProgress() {
        // INVISIBLE keeps the overlay's layout space, unlike GONE.
        mProgressDialog.visibility = INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loading starts on attach, so the list is refetched each time the view re-enters a
        // window.
        mListPresenter.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the presenter's subscriptions and clears its download queue.
        mListPresenter.dispose()
    }

    private fun setOnClickListeners() {
        mNavlogList.setOnItemClickListener { parent, view, position, id ->
            val navlog = parent.adapter.getItem(position) as NavLog

            val fileName = navlog.fileName
            // The chosen file name is stored and committed before the open-or-download decision is
            // made.
            Static.root.setter.putString(
                Source.Pref.PERSIST_NAVLOGS_PREV_OFFLINE,
                fileName
            )
            Static.root.setter.commit()

            val savedNavlog =
                File(UserDefined(Static.root).navlogswx0 + fileName)
            if (savedNavlog.exists()) {
                // Saved files open directly and missing ones go to the download path; delegate
                // must be set, or !! throws.
                delegate!!.navlogListOnItemClick(navlog)
            } else {
                delegate!!.navlogListOnItemClickDownload(navlog)
            }
        }

        mNavlogList.setOnItemLongClickListener { parent, view, position, id ->
            val navlog = parent.adapter.getItem(position) as NavLog
            val userDirectory =
                UserDefined(Static.root)
            val file = File(userDirectory.navlogswx0 + navlog.fileName)

            // A long click only offers deletion for a file saved locally; otherwise false leaves
            // the event unconsumed.
            if (file.exists()) {
                val builder =
                    CommonDialogBuilder(Static.root as Context)
                builder.setTitle("Delete file")
                builder.setMessage("Delete saved NavLog?")
                builder.setCancelable(true)
                builder.setPositiveButton(
                    "Delete"
                ) { dialog, which ->
                    val navlogFile = File(
                        userDirectory.navlogswx0 + navlog.fileName
                    )
                    // Deletes the .html file and its .json companion; the displayed list is not
                    // rebuilt here.
                    mListPresenter.deleteNavlog(navlogFile)
                    (parent.adapter as NavlogAdap).notifyDataSetChanged()
                    CTToast.showStatusMessage(
                        Static.root as Activity,
                        "NavLog Deleted"
                    )
                    dialog.dismiss()
                }

                builder.setNegativeButton(
                    "Cancel"
                ) { dialog, which -> dialog.cancel() }

                val alertDialog = builder.create()
                alertDialog.show()
                // Returning true consumes the long click so no normal item click follows.
                true
            } else {
                return@setOnItemLongClickListener false
            }
        }
    }
}
