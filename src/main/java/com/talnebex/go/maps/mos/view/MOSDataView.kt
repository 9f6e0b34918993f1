package com.talnebex.go.maps.mos.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import com.talnebex.go.R
import com.talnebex.go.maps.mos.MOSContract
import com.talnebex.go.maps.mos.model.MOSListData
import com.talnebex.go.maps.mos.view.util.MOSListAdapter

/**
 * The view panel which shows the MOS details associated with the location
 * selected by the user. The view is a textual list display.
 */
class MOSDataView : LinearLayout, MOSContract.CalloutView {
    /**
     * Handle to the callout presenter provided
     */
    private lateinit var mPresenter: MOSContract.CalloutPresenter

    /**
     * Handle to the list holding the rows of data
     */
    private val mDataList: ListView

    /**
     * Progress dialog view
     */
    private val mProgressDialog: RelativeLayout

    /*****************
     * Constructors  *
     */
    /**
     * Constructor using a context and optional attributes and styles
     *
     * @param context Context to use for the callout
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyle, defStyleRes) {
        orientation = VERTICAL

        val inflater = LayoutInflater.from(context)
        // Inflated without attaching so that addView below adds the callout exactly once, while
        // `this` still supplies its layout params.
        val callout = inflater.inflate(R.layout.view_mos_data, this, false)

        // Set up the list display to display MOS data
        mDataList = callout.findViewById(R.id.mosDataRows)

        // Save the progress dialog instance
        mProgressDialog = callout.findViewById(R.id.mosDataProgressDialog)

        // Set up the refresh button
        val refresh = callout.findViewById<Button>(R.id.mosRefreshDataView)
        // mPresenter is lateinit, so a tap before setPresenter throws
        // UninitializedPropertyAccessException.
        refresh.setOnClickListener {
            // Trigger a refresh
            mPresenter.refreshDataView()
        }

        // Now layer on the view components
        addView(callout)
    }

    /*************************************
     * Implementation of MOSContract.CalloutView  *
     */
    /**
     * Set the presenter used by this view to format its data
     *
     * @param presenter The presenter to use
     */
    override fun setPresenter(presenter: Any) {
        // Anything other than a MOSContract.CalloutPresenter fails here with ClassCastException.
        mPresenter = presenter as MOSContract.CalloutPresenter
    }

    /**
     * Trigger the callout to display the list of MOS details in the scrollable
     * list presented within the view.
     *
     * @param cells The list of details to display in the callout
     */
    override fun displayData(cells: List<MOSListData>) {
        // The details will be displayed in a list presentation, with each MOS row
        // shown in a ListView cell.
        val adapter = MOSListAdapter(context, cells)
        // A fresh adapter is built on every call, so no rows from an earlier call are kept.
        mDataList.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Trigger the callout to clear all of the data associated with it
     */
    override fun clearData() {
        // Create an empty list adapter and use it to clear out the list
        val adapter = MOSListAdapter(context, ArrayList())
        // Clearing works by swapping in an adapter with zero rows, not by emptying the current
        // list.
        mDataList.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Display the progress view
     */
    override fun showProgress() {
        mProgressDialog.visibility = VISIBLE
    }

    /**
     * Hide the progress view
     */
    override fun hideProgress() {
        // INVISIBLE keeps the progress panel's space in the layout, so hiding it does not shift
        // the list.
        mProgressDialog.visibility = INVISIBLE
    }

    /*****************************
     * Android UI Lifecycle      *
     */
    /**
     * Called when the view is rendered and added into the view hiearchy. Use
     * this to trigger the start of the presenter
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // setPresenter must run before the view is attached, or this lateinit access throws.
        mPresenter.start() // Tell the presenter we're all started
    }

    /**
     * Called when the view is removed from the view hiearchy. Use this to
     * trigger the cleanup of the presenter
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A later re-attach calls start on the same presenter again after this dispose.
        mPresenter.dispose()
    }
}
