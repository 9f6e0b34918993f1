/*
 * Routes device menu actions to the Garmin, Dynon and Avidyne manager singletons, reading and
 * writing the shared current route held by RouteManager. start decides which device panel the view
 * shows. Each upload or download action then closes the dialog of the fragment at
 * Root.currentfragment[1]: the map dialog for a MapLayout, otherwise the navlog dialog. The
 * constructor registers itself with the view, so the view holds its presenter as soon as it is
 * built.
 */
package com.talnebex.go.maps.connectivity


import com.talnebex.go.Root
import com.talnebex.go.avidyne.AvidyneManager
import com.talnebex.go.dynon.DynonManager
import com.talnebex.go.external.garmin.GarminManager
import com.talnebex.go.maps.MapLayout
import com.talnebex.go.navlogs.view.NavlogLayout
import com.talnebex.go.routes.RouteManager
import com.talnebex.go.routes.model.Route
import com.talnebex.go.util.CTToast

class DeviceOptionsPresenter(root: Root,
                             baseView: DeviceOptionsContract.View)
    : DeviceOptionsContract.Presenter {
    private val mRoot: Root = root
    private val mBaseView: DeviceOptionsContract.View = baseView
    private val garminManager: GarminManager
    private val dynonManager: DynonManager
    private val avidyneManager: AvidyneManager

    init {
        // Only the Garmin manager takes the Root; the other two are fetched without arguments.
        garminManager = GarminManager.getInstance(mRoot)
        dynonManager = DynonManager.getInstance()
        avidyneManager = AvidyneManager.getInstance()
        mBaseView.setPresenter(this)
    }

    override fun start() {
        // Branch order sets priority: with both a Dynon UDP link and an Avidyne connection,
        // "dynon" is shown. If none holds, the view is not told anything.
        when {
            dynonManager.isUDPConnected -> mBaseView.showViewType("dynon")
            avidyneManager.isConnected -> mBaseView.showViewType("avidyne")
            garminManager.hasGarminRoutes() -> {
                mBaseView.showViewType("garmin")
                // The device name is only sent for the Garmin panel.
                mBaseView.sendGarminDeviceNameToView(garminManager.getDeviceName())
            }
        }
    }

    override fun dispose() {

    }

    override fun uploadGarminRoute() {
        // With no current route, a toast is shown and the dialog stays open.
        if (RouteManager.getInstance().currentRoute == null) {
            CTToast.showStatusMessage(mRoot, "Empty Route")
            return
        }
        garminManager.uploadFlightPlan(RouteManager.getInstance().currentRoute)

        var currentfragment = Root.currentfragment[1]

        // Only a MapLayout's dialog is closed here; for any other fragment nothing is dismissed.
        if(currentfragment is MapLayout){
            currentfragment.mapDialog.dismiss()
        }
    }

    /**
     * Unlike the no-argument version, the given route is uploaded without an emptiness check.
     */
    override fun uploadGarminRoute(route: Route) {

            garminManager.uploadFlightPlan(route)

        var currentfragment = Root.currentfragment[1]

        // Any fragment that is not a MapLayout is treated as a NavlogLayout and its navlog dialog
        // is closed.
        if(currentfragment is MapLayout){
            currentfragment.mapDialog.dismiss()
        }
        else{
            (currentfragment as NavlogLayout).mNavlogDialog!!.dismiss()
        }
    }

    override fun uploadGarminPilotRoute() {
        // A route counts as empty when it is null or has zero fix names; in that case nothing is
        // uploaded.
        if (RouteManager.getInstance().currentRoute == null || RouteManager.getInstance().currentRoute.fixNames.size == 0) {
            CTToast.showStatusMessage(mRoot, "Empty Route")
            return
        }
        garminManager.uploadFlightPlanGarminPilot(RouteManager.getInstance().currentRoute)

        var currentfragment = Root.currentfragment[1]

        if(currentfragment is MapLayout){
            // The map dialog is only dismissed when it is non-null.
            if(currentfragment.mapDialog!=null) {
                currentfragment.mapDialog.dismiss()
            }
        }
    }

    override fun uploadGarminPilotRoute(route: Route) {
        // Only the fix count is checked, since the parameter type already excludes null.
        if (route.fixNames.size == 0) {
            CTToast.showStatusMessage(mRoot, "Empty Route")
            return
        }
        garminManager.uploadFlightPlanGarminPilot(route)

        var currentfragment = Root.currentfragment[1]

        if(currentfragment is MapLayout){
            currentfragment.mapDialog.dismiss()
        }
        else{
            (currentfragment as NavlogLayout).mNavlogDialog!!.dismiss()
        }
    }

    override fun uploadDynonRoute() {
        // Passes the current route on as it is, without checking it first.
        dynonManager.sendFlightPlan(RouteManager.getInstance().currentRoute)


        var currentfragment = Root.currentfragment[1]

        if(currentfragment is MapLayout){
            currentfragment.mapDialog.dismiss()
        }
        else{
            (currentfragment as NavlogLayout).mNavlogDialog!!.dismiss()
        }
    }

    override fun downloadDynonRoute() {
        // The dialog is closed straight after this call; no result is read here.
        dynonManager.requestFlightPlan()


        var currentfragment = Root.currentfragment[1]

        if(currentfragment is MapLayout){
            currentfragment.mapDialog.dismiss()
        }
        else{
            (currentfragment as NavlogLayout).mNavlogDialog!!.dismiss()
        }
    }

    override fun downloadAvidyneRoute() {
        val talneBexRoute = avidyneManager.requestTalneBexRoute()
        // On a null result the current route is left unchanged and the dialog stays open.
        if (talneBexRoute != null) {
            // Replaces the shared current route that the other actions upload.
            RouteManager.getInstance().currentRoute = talneBexRoute

            var currentfragment = Root.currentfragment[1]

            if(currentfragment is MapLayout){
                currentfragment.mapDialog.dismiss()
            }
            else{
                (currentfragment as NavlogLayout).mNavlogDialog!!.dismiss()
            }
        }
    }

}
