/*
 * Builds the weather dialog view. A button crossfades between the location and route weather
 * panels, and a list shows the weather files saved for the active user. Each click or long click
 * passes the file name to the delegate. getView must run before editTexts is read, because that
 * array is only filled there.
 */
package com.talnebex.go.weather.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.weather.WeatherContract
import com.talnebex.go.weather.adapters.ViewedWXAdap

import java.io.File

class WeatherListView(private val mRoot: Root, private val mDelegate: WeatherContract.WeatherDelegate) {
    lateinit var editTexts : Array<EditText>
        private set
    private val username = Static.active_username()
    /**
     * Starts on the location panel, so the first press switches to the route panel; after each
     * press the button text names the panel the next press will show.
     */
    private var isLocationWx = true

    fun getView() : View {
        val view = LayoutInflater.from(mRoot).inflate(R.layout.dlg_weather, null, false)

        val locationLayout = view.findViewById<RelativeLayout>(R.id.layoutLocationWX)
        val routeLayout = view.findViewById<RelativeLayout>(R.id.layoutEnrouteWX)
        val toggleWx = view.findViewById<Button>(R.id.toggleWxButton)

        toggleWx.setOnClickListener({

            val s: String
            if (isLocationWx) {
                isLocationWx = false
                toggleAnimation(routeLayout, locationLayout)
                s = "Show Location Weather"
            } else {
                isLocationWx = true
                toggleAnimation(locationLayout, routeLayout)
                s = "Show Route Weather"
            }
            toggleWx.text = s
        })

        val locationText = view.findViewById<EditText>(R.id.textLocationAprt)
        val departureText = view.findViewById<EditText>(R.id.textDepartureAprt)
        val arrivalText = view.findViewById<EditText>(R.id.textArrivalAprt)

        // Holds the location, departure and arrival fields in that order for callers of editTexts.
        editTexts = arrayOf(locationText, departureText, arrivalText)

        val listView = view.findViewById<ListView>(R.id.listWXLocations)
        val adap = ViewedWXAdap(mRoot, getWeatherFiles())
        listView.adapter = adap
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, i, _ ->
            val s = parent.adapter.getItem(i).toString()
            mDelegate.weatherListOnItemClick(s)
        }
        listView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, _, i, _ ->
            val s = parent.adapter.getItem(i).toString()
            mDelegate.weatherListOnItemLongClick(s)
            // Returning true consumes the long press, so no item click follows it.
            true
        }

        return view
    }

    /**
     * Reads the user's weather directory and creates it if it is missing; its path is the weather
     * base path with the username appended directly. A null listing gives an empty list. Each name
     * has every ".html" removed, so "report.html" becomes "report", and the order is whatever
     * File.list returns.
     */
    private fun getWeatherFiles(): MutableList<String> {
        val fileNames: MutableList<String> = ArrayList()
        val file = File(UserDefined(mRoot).weather + username)
        if (!file.exists()) file.mkdirs()
        if (file.list() != null) {
            file.list()!!.mapTo(fileNames) { it.replace(".html", "") }
        }
        return fileNames
    }

    /**
     * Fades hideView out and showView in over the same 300 ms; hideView becomes INVISIBLE and
     * showView VISIBLE only when its own fade ends.
     */
    private fun toggleAnimation(showView: View, hideView: View) {
        hideView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hideView.visibility = View.INVISIBLE
                    }
                })

        showView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        showView.visibility = View.VISIBLE
                    }
                })
    }
}
