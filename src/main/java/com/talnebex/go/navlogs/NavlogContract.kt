/*
 * Defines the MVP contracts between the navlog screens and their presenters. List and menu clicks
 * reach the presenter through NavlogDelegate, which Presenter extends. The presenter drives a menu
 * view for title, user name and dismissal, and a layout view that shows progress and renders a
 * downloaded navlog file. A separate list view and list presenter handle showing, queueing,
 * deleting and refreshing logs.
 */
package com.talnebex.go.navlogs

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.navlogs.model.NavLog
import java.io.File

interface NavlogContract {
    interface NavlogDelegate {
        //Methods passed onClick events in list view, menu
        fun navlogListOnItemClick(navlog: NavLog)
        fun navlogListOnItemClickDownload(navlog: NavLog)
    }

    // MVP
    interface MenuView : BaseView {
        fun setNavlogTitle(navlog: NavLog)
        fun setUserName(username: String)
        fun dismissDialog()
    }

    interface LayoutView : BaseView {
        fun toggleProgressView(toggle: Boolean)
        fun setWebViewHTML(navlogFile: File)
    }

    interface Presenter : BasePresenter, NavlogDelegate {
        fun sendHTMLToLayout(navlog: NavLog)
        fun navlogDownloadToday()
        fun downloadAndOpenNavlog(navlog: NavLog)
        fun printNavlog()
        fun emailNavlog()
        fun navlogDepartureOption()
        fun navlogArrivalOption()
        fun navlogReloadOption()
    }

    interface ListView : BaseView {
        fun displayData(navlogs: MutableList<NavLog>)
        fun clearData()
        fun showProgress()
        fun hideProgress()
        fun queueNavlogDownload(navlog: NavLog)
        fun refreshListAdapter()
    }

    interface ListPresenter : BasePresenter {
        fun deleteNavlog(file: File)
        fun addNavlogToQueue(navlog: NavLog)
        fun refreshListView()
    }
}
