/*
 * Declares the view and presenter pairs for the MOS map overlay and for an airport's MOS callout
 * list. Each view registers its presenter through setPresenter, and the presenter then drives the
 * view's progress and data calls.
 */
package com.talnebex.go.maps.mos

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.maps.MapViewContract
import com.talnebex.go.maps.mos.model.MOSListData

interface MOSContract {
    interface View : BaseView, MapViewContract.Overlay {

        fun displayProgress(message: String)

        fun dismissProgress()
    }

    interface Presenter : BasePresenter {

        fun setDateCheckListener(dateText: String)

        fun setTimeCheckListener(timeText: String)

        fun setCeilingCheck(checked: Boolean)

        fun setVisibilityCheck(checked: Boolean)

        fun setWindSpeedCheck(checked: Boolean)

        fun setTemperatureCheck(checked: Boolean)

        fun retrieveData()

        fun parseSavedData()

        fun removeDataLayer()
    }

    interface CalloutView : BaseView {

        fun showProgress()

        fun clearData()

        /**
         * MOSDataPresenter passes its own cell list here. On refresh it calls clearData first,
         * then this, and hideProgress once loading completes.
         */
        fun displayData(cells: List<MOSListData>)

        fun hideProgress()
    }

    interface CalloutPresenter : BasePresenter {

        fun refreshDataView()
    }
}
