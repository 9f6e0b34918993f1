/*
 * Carries out the scratchpad actions for EditRouteFragment against the shared RouteManager,
 * RouteLayerManager and SidStarManager singletons, reading the typed route from the EditText given
 * in onTakeView. Saving, reversing and inserting the present position rewrite that text and push
 * it to the map through click__btn_updateonmap. Filing a flight plan opens a two-choice dialog.
 * One branch builds SFPData from the typed tokens for an in-app dialog. The other checks the
 * stored route's airports with validateAirport and opens a web page whose query carries the
 * encoded fixes and the active user's credentials.
 */
package com.talnebex.go.maps.edit_route

import android.net.Uri
import android.text.TextUtils
import android.view.WindowManager
import android.widget.EditText
import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.airports.structs.Airport
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.gps.GPSData
import com.talnebex.go.hgi.HGIManager
import com.talnebex.go.maps.MapMenu
import com.talnebex.go.maps.navaid.CustomWaypointManager
import com.talnebex.go.maps.options.MapOptions
import com.talnebex.go.maps.sidstars.SidStarManager
import com.talnebex.go.routes.RouteLayerManager
import com.talnebex.go.routes.RouteManager
import com.talnebex.go.routes.SRGrid
import com.talnebex.go.routes.model.Route
import com.talnebex.go.submit_flight_plan.SFPDialogFragment
import com.talnebex.go.submit_flight_plan.SFPPresenter
import com.talnebex.go.submit_flight_plan.model.SFPData
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.LocationUtil
import java.util.Arrays

/**
 * Upper-cases the input first. Three characters get a K prefix, so "abc" is looked up as "KABC".
 * Four characters pass when an Airport built from them has a non-null id. Twelve characters pass
 * when they match four digits, N or S, a slash, five digits, then E or W. Every other length
 * returns false.
 */
fun validateAirport(airportIdIn: String): Boolean {
    var airportId: String = airportIdIn.toUpperCase()

    if (airportId.length == 3) airportId = "K$airportId"

    if (airportId.length == 4) {
        val apt = Airport(airportId)
        if (apt.id != null) return true
        else if (airportId.startsWith("KY")) airportId = "CY" + airportId.substring(2)
        val apt2 = Airport(airportId)
        if (apt2.id != null) return true
    }
    else if (airportId.length == 12) {
        val latlon = Regex("^[0-9]{4}[N|S]/[0-9]{5}[E|W]$").matches(airportId)
        if (latlon) return true
    }
    return false
}

/**
 * Controls EditRoute View
 */

class EditRoutePresenter(baseView: EditRouteContract.View, private val mRoot: Root) : EditRouteContract.Presenter {

  private val mBaseView: EditRouteContract.View = baseView

  /**
   * Set by onTakeView; every action that reads the text throws
   * UninitializedPropertyAccessException before then.
   */
  private lateinit var mRouteText: EditText

  override fun onTakeView(routeText: EditText) {
    mRouteText = routeText
  }

  override fun saveRoute() {
    val routeFromEditText = mRouteText.text.toString()
    // Whitespace-only text splits into empty strings, which dropLastWhile removes entirely, so "
    // " is rejected like "".
    if (routeFromEditText == "" || routeFromEditText.split("\\s".toRegex()).dropLastWhile({ it.isEmpty() }).isEmpty()) {
      CTToast.showStatusMessage(mRoot, "Enter a Route")
      return
    }
    val routeLayerManager = RouteLayerManager.getInstance()
    // saveRoute passes true here, while reverseRoute passes false.
    routeLayerManager.click__btn_updateonmap(true, mRouteText)
  }

  override fun reverseRoute() {
    // ROUTE_REVERSED flips on each call: a stored 0 becomes 0 + 1, and any other value resets to
    // 0.
    val tmpRouteRev = mRoot.getter!!.getInt(Source.Pref.ROUTE_REVERSED, 0)
    val routeFromEditText = mRouteText.text.toString()

    val arr = routeFromEditText.split("[\\s]+".toRegex()).dropLastWhile { it.isEmpty() }
        .toTypedArray()
    val strBuffer = StringBuffer()
    // Tokens are split on runs of whitespace, reversed and joined with a trailing space, so "A1 B2
    // C3" becomes "C3 B2 A1 ".
    val arrToArray = arr.reversed().toTypedArray()
    for (route in arrToArray) {
      strBuffer.append(route + " ")
    }
    if (mRoot.getter!!.getInt(Source.Pref.ROUTE_REVERSED, 0) == 0) {
      mRoot.setter!!.putInt(Source.Pref.ROUTE_REVERSED, tmpRouteRev + 1)
      mRoot.setter!!.commit()
    }else
     {
      mRoot.setter!!.putInt(Source.Pref.ROUTE_REVERSED, 0)
      mRoot.setter!!.commit()
    }

    mRouteText.setText(strBuffer.toString())
    val routeLayerManager = RouteLayerManager.getInstance()
    routeLayerManager.click__btn_updateonmap(false, mRouteText)

    val sidStarManager = SidStarManager.getInstance()
    // Procedures are reset for the new order only when SidStarManager reports them active.
    if (sidStarManager.isActive) {
      SidStarManager.getInstance()
          .resetSidStarsForNewRoute()
    }
  }

  override fun clearRoute() {
    mRouteText.setText("")
    RouteManager.getInstance()
        .currentRoute = null

    // Clears Markers Present on the Map Screen
    RouteLayerManager.getInstance()
        .clear()

    // Clears the route shown in the map menu
    if (Root.isCorrectLayout(MapMenu::class.java)) {
      (Root.currentfragment[0] as MapMenu).setRoute(null)
    }

   // Also writes the procedures flag as false and closes the popup through the fragment.
   mBaseView.toggleSidStarsButton(false)
  }

  override fun createFlightPlan() {

    // A stored route is required before the dialog opens, and createFlightPlanInApp relies on that
    // when it unwraps currentRoute!!.
    if (null == RouteManager.getInstance()
            .currentRoute) {
      CTToast.showStatusMessage(mRoot, "No Route Entered")
      return
    }

    // Display DialogBox for User to Choose Web or App
    val builder = CommonDialogBuilder(mRoot)
    builder.setTitle("Create Flight Plan via Web or App")
    val items = arrayOf<CharSequence>("Web", "App")

    // Index 0 runs the web branch and 1 the in-app branch, matching the order of items.
    builder.setItems(items) { dialog, item ->
      if (item == 0) {
        webFlightPlanOnClick()
      }
      if (item == 1) {
        createFlightPlanInApp()
      }
    }
    builder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }

    // Show DialogBox
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(true)
    // The dialog is shown only while the activity is not finishing, yet its window is resized
    // below in either case.
    if (!mRoot.isFinishing()) {
      dialog.show()
    }

    val width = Static.dp(350f)
    val height = WindowManager.LayoutParams.WRAP_CONTENT
    dialog.getWindow()!!.attributes = dialog.getWindow()!!.attributes.apply {
      this.width = width
      this.height = height
    }
  }

  override fun displayPresentPosition() {
    presentPositionOnClick()
  }

  override fun openSRGrid() {
     val srGrid = SRGrid.getInstance()
    srGrid.showOptionsDialog(mRouteText)
  }

  override fun openCustomWaypoints() {
    val customWaypointManager = CustomWaypointManager.getInstance()
    customWaypointManager.displayManageCustomWP()
  }

  /**
   * Works as a toggle: active procedures are turned off whether or not a route exists, while
   * inactive ones turn on only with a current route and otherwise show a status message.
   */
  override fun openProcedures() {

    if (null == RouteManager.getInstance()
            .currentRoute) {
      if (SidStarManager.getInstance()
              .isActive) {
        mBaseView.toggleSidStarsButton(false)
      } else {
        CTToast.showStatusMessage(mRoot, "No Route Selected")
      }

    } else if (SidStarManager.getInstance()
            .isActive) {
      mBaseView.toggleSidStarsButton(false)
    } else {
      mBaseView.toggleSidStarsButton(true)
    }
  }

  private fun createFlightPlanInApp() {
    // The plan id is the nav log's navInput when present, else an empty string.
    val id = HGIManager(RouteManager.getInstance()
        .currentRoute).navLog?.navInput ?: ""

    val list = ArrayList<String>()
    val fixAmendedRoute = mRouteText.text.toString()
        .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (fixAmendedRoute.isEmpty()) {
      CTToast.showStatusMessage(mRoot, "You must enter a route to file it.")
      return
    }
    list.addAll(Arrays.asList(*fixAmendedRoute))

    // The first token is the departure and the last the destination, and list.remove deletes the
    // first equal entry of each. "A B C" gives route "B"; a lone "A" is both ends, leaving an
    // empty route.
    val depAirport = fixAmendedRoute[0]
    val destAirport = fixAmendedRoute[list.size - 1]
    list.remove(depAirport)
    list.remove(destAirport)

    val route = TextUtils.join(" ", list)
    val sfs = SFPData()
    sfs.fpId = id
    sfs.departureAirport = depAirport
    sfs.arrivalAirport = destAirport
    sfs.route = route
    sfs.departureTime = RouteManager.getInstance()
        .currentRoute!!
        .dateAndTimeStr
    appFlightPlanOnClick(sfs)
  }

  private fun appFlightPlanOnClick(data: SFPData) {
    // Any fragment already tagged "dialog" is removed in the same transaction that shows the new
    // one.
    val ft = mRoot.getSupportFragmentManager()
        .beginTransaction()

    /* Remove any previous dialog */
    val prev = mRoot.getSupportFragmentManager()
        .findFragmentByTag("dialog")
    if (prev != null) {
      ft.remove(prev)
    }

    /* Create the dialog */
     val dialog = SFPDialogFragment(mRoot)
    val newDialog = dialog.newInstance(mRoot, data)

    /* The dialog serves as the presenter's view */
    SFPPresenter(mRoot, newDialog)

    /* Display SubmitFlightPlan Dialog */
    newDialog.show(ft, "dialog")
  }

  private fun webFlightPlanOnClick() {
    val route = RouteManager.getInstance()
        .currentRoute

    // Checks run in order and the first failure shows its message and returns: connectivity,
    // non-empty text, a stored route with both airports, then validateAirport on each.
    if (!InetUtil.isConnected(mRoot)) {
      CTToast.showStatusMessage(mRoot, "Internet Connection required to file flight plan.")
      return

    } else if (mRouteText.text.toString() == "") {
      CTToast.showStatusMessage(mRoot, "You must enter a route to file it.")
      return

    } else if (route == null || route.departureApt == null || route.arrivalApt == null) {
      CTToast.showStatusMessage(mRoot, "Error: Empty Route")
      return

    } else if (!validateAirport(route.departureApt) || !validateAirport(route.arrivalApt)) {
      CTToast.showStatusMessage(mRoot, "You must enter a valid Departure/Arrival Airport.")
      return
    }

    /* Enter Departure|Arrival Airports Into DST|ARR Fields */
    var uri: String
    val arrivalAirport = route.arrivalApt
    val departureAirport = route.departureApt
    val username = Static.active_username()
    val password = Static.active_password()
    val route2 = route.fixNames
    val list = ArrayList<String>()


    if (route2 != null) {
      for (str in route2.toTypedArray()) {
        var newStr: String = str
        // A name containing a dash is replaced by converted coordinates from route.paths, at the
        // index of that name's first occurrence in fixNames.
        if (newStr.contains("-")) {
          val i = route2.indexOf(str)
          val latLngData = route.paths[i]
          newStr = LocationUtil.coordsToTalneBex(latLngData[0], latLngData[1])
        }

        val p = Regex("[Nn|Ss][0-9]{5}[Ww|Ee][0-9]{6}")

        // Names shaped letter, five digits, letter, six digits get a slash after the sixth
        // character, so N12345W123456 becomes N12345/W123456.
        if (p.matches(newStr)) {
          val format = newStr.substring(0, 6)
          val format2 = newStr.substring(6, newStr.length)
          newStr = "$format/$format2"
          list.add(newStr)
        } else {
          list.add(newStr)
        }
      }
    }
    //remove departure and arrival fixes
    list.remove(departureAirport)
    list.remove(arrivalAirport)

     val stringArrayList = list
    // Each fix is encoded separately and the pieces are joined with an encoded space; join yields
    // "" for an empty list.
    val stringRoutes = join(stringArrayList.map { Uri.encode(it) }, "%20")

    if (!validateAirport(route.departureApt) || !validateAirport(route.arrivalApt)) {
      CTToast.showStatusMessage(mRoot, "You must enter a valid Departure/Arrival Airport.")
      return

    } else {
      // Username, departure, arrival and password each go through Uri.encode; the route part was
      // encoded above.
      uri = ("https://filing.example/AwFmsNewFlt.exe?CRN10=1&CARRYUNAME="
          + Uri.encode(username)
          + "&MODE=NEWFP&end=MSGend&ipadfpl=1&departure="
          + Uri.encode(departureAirport)
          + "&arrival="
          + Uri.encode(arrivalAirport)
          + "&route="
          + stringRoutes
          + "&endroute=2&formfive="
          + Uri.encode(password))

      /* Set Fragment to Display URI */
      mRoot.switchToWebsiteFragment(uri)
    }
  }

  private fun presentPositionOnClick() {
    // A latitude of -91 or longitude of -181, both outside valid ranges, is treated as no position
    // yet and opens an error dialog instead.
    if (GPSData.getLatitude() == -91.0 || GPSData.getLongitude() == -181.0) {
      val builder = CommonDialogBuilder(mRoot)
      builder.setTitle("Error")
      builder.setMessage("GPS must be on.\n\nIf GPS is on, please wait for your location to be found.")
      builder.setPositiveButton("Go to Options") { dialog, _ ->
        dialog.dismiss()
        MapOptions(mRoot)
      }
      builder.setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
      builder.setCancelable(true)
      val dialog = builder.create()
      dialog.setCanceledOnTouchOutside(true)
      if (!mRoot.isFinishing()) {
        dialog.show()
      }
      dialog.getWindow()!!.setLayout(Static.dp(350f), WindowManager.LayoutParams.WRAP_CONTENT)
      // The dialog's window x is shifted by Static.getXOffset() after it has been shown.
      val k = Static.getXOffset().toInt()
      val testLayout = dialog.getWindow()!!.attributes
      testLayout.x += k
      dialog.getWindow()!!.attributes = testLayout


    } else {
      val routeFromEditText = mRouteText.text.toString()
      var presentRoute = RouteManager.getInstance()
          .currentRoute
      if (presentRoute == null) {
        presentRoute = Route()
      }
      val pos = LocationUtil.coordsToTalneBex(GPSData.getLatitude(), GPSData.getLongitude())
      val strBuffer = StringBuilder()
      // A caret or selection past index 0 is replaced by the position padded with spaces; at index
      // 0 or with no selection (-1), the position is appended. "A B" with the caret at 1 becomes
      // "A pos B " after the cleanup below.
      if (mRouteText.selectionStart != -1) {
        if (mRouteText.selectionStart != 0) {
          val prefix = routeFromEditText.substring(0, mRouteText.selectionStart)
          val suffix = routeFromEditText.substring(mRouteText.selectionEnd)
          strBuffer.append(prefix)
          strBuffer.append(" ")
          strBuffer.append(pos)
          strBuffer.append(" ")
          strBuffer.append(suffix)

        } else {
          strBuffer.append(routeFromEditText)
          strBuffer.append(" ")
          strBuffer.append(pos)
        }
      } else {
        strBuffer.append(routeFromEditText)
        strBuffer.append(" ")
        strBuffer.append(pos)
      }
      strBuffer.trimToSize()

      //Set the End of the Route and select pos
      val arr = ArrayList<String>()
      var routeAdjusted = ""
      // Splitting on whitespace runs collapses the doubled spaces, and each token is rejoined with
      // a trailing space.
      val arrBuffer = strBuffer.toString().split("[\\s]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

      for (route in arrBuffer) {
        arr.add(route)
        routeAdjusted += "$route "
      }
      // presentRoute is a new Route when none is current; its fix names are set before saveRoute
      // pushes the text to the map.
      presentRoute!!.setFixNames(arr)
      mRouteText.setText(routeAdjusted)
      // The caret goes just after the first occurrence of pos, so pressing again inserts after it.
      mRouteText.setSelection(routeAdjusted.indexOf(pos) + pos.length)
      saveRoute()
    }
  }

  private fun join(s: List<String>, delimiter: String?): String {
    if (s.isEmpty())
      return ""
    val iter = s.iterator()
    // With ["A", "B"] and "%20" the result is "A%20B"; no delimiter is added before the first
    // item.
    val sb = StringBuilder(iter.next())
    while (iter.hasNext())
      sb.append(delimiter).append(iter.next())
    return sb.toString()
  }

}
