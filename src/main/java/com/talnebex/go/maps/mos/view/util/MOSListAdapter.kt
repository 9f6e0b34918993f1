package com.talnebex.go.maps.mos.view.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.talnebex.go.R
import com.talnebex.go.maps.mos.model.MOSListData

/**
 * The adapter for form the object graph for the List of MOS Data. Use this to
 * shape the list data into a list format.
 */
class MOSListAdapter(context: Context, list: List<MOSListData>) : BaseAdapter() {

    /**
     * The inflater used to render the cell
     */
    private val mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(context)
    }

    /**
     * The MOS rows shown in the list
     */
    private val mList: List<MOSListData> = list

    /****************************************
     * Implementation of the ListAdapter     *
     */

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0 // Not used
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val retView: View
        val rowHolder: ListRowHolder

        // A recycled view carries the ListRowHolder set on its tag below; only views inflated here
        // have that tag, and any other view fails the cast.
        if (convertView == null) {
            // Need to render the cell view
            retView = mInflater.inflate(R.layout.view_mos_data_cell, parent, false)

            // Form the row holder for this row - speeds up apply of data
            rowHolder = ListRowHolder(retView)

            retView.tag = rowHolder
        } else {
            retView = convertView
            rowHolder = convertView.tag as ListRowHolder
        }

        // Apply the right data to our cell
        val mosData = mList[position]

        val wxDetails: Spanned
        // The two-argument fromHtml exists only from API 24 (N); FROM_HTML_MODE_LEGACY keeps the
        // same parsing as the deprecated one-argument form used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wxDetails = Html.fromHtml(mosData.wxDetails, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            wxDetails = Html.fromHtml(mosData.wxDetails)
        }

        // Every field is set on each bind because a recycled view still shows the previous row's
        // text and tints.
        rowHolder.dateTimeText.text = mosData.dateTime
        rowHolder.detailsText.text = wxDetails

        // Set the right values on the images used in the cell
        rowHolder.ceilingImage.setColorFilter(mosData.ceilColor!!)
        rowHolder.visImage.setColorFilter(mosData.visColor!!)
        rowHolder.windImage.setColorFilter(mosData.windColor!!)
        rowHolder.tempImage.setColorFilter(mosData.tempColor!!)

        return retView
    }

    /*****************************
     * Helper classes             *
     */

    /**
     * Individual holder of the data associated with a MOS ROW in the list
     */
    private class ListRowHolder(row: View?) {

        /**
         * Display component for date/time for this MOS row id
         */
        val dateTimeText: TextView

        /**
         * Display component for the decoded weather information for this MOS row
         */
        val detailsText: TextView

        /**
         * Display component ceil image
         */
        val ceilingImage: ImageView

        /**
         * Display component for visibility image for this MOS row
         */
        val visImage: ImageView

        /**
         * Display component for wind image
         */
        val windImage: ImageView

        /**
         * Display component for temperature image for this MOS row
         */
        val tempImage: ImageView

        init {
            // Pull out the display components and cache them.
            dateTimeText = row?.findViewById<TextView>(R.id.mosDataCellDateTime) as TextView
            detailsText = row?.findViewById<TextView>(R.id.mosDataCellDetails) as TextView
            ceilingImage = row?.findViewById<ImageView>(R.id.mosDataCellCeil) as ImageView
            visImage = row?.findViewById<ImageView>(R.id.mosDataCellVis) as ImageView
            windImage = row?.findViewById<ImageView>(R.id.mosDataCellWind) as ImageView
            tempImage = row?.findViewById<ImageView>(R.id.mosDataCellTemp) as ImageView
        }
    }

}
