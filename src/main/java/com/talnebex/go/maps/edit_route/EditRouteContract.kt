/*
 * Pairs the edit-route view and presenter: the presenter takes the route EditText in onTakeView
 * before the action methods that button clicks trigger.
 */
package com.talnebex.go.maps.edit_route

import android.widget.EditText

interface EditRouteContract {
    interface View {
        fun toggleSidStarsButton(toggle: Boolean)
    }

    interface Presenter {
        fun onTakeView(routeText: EditText)

        fun saveRoute()

        fun displayPresentPosition()

        fun reverseRoute()

        fun clearRoute()

        fun createFlightPlan()

        fun openSRGrid()

        fun openCustomWaypoints()

        fun openProcedures()
    }
}
