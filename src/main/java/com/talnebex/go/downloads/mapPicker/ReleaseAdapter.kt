/*
 * Shows a list of downloadable bundles in a RecyclerView, one row per release, with its cycle, a
 * validity line and a delete button. onCreateViewHolder inflates each row and hands the current
 * listener to the holder. onBindViewHolder fills the row from the list entry at that position, and
 * a button tap passes that entry back through the listener.
 */
package com.talnebex.go.downloads.mapPicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnetec.pilot.download.DownloadableBundle
import com.talnebex.go.R

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The list is read only by position and size, so changes to it appear only after the adapter is
 * told to refresh.
 */
class ReleaseAdapter(private val context: Context, private val releases: ArrayList<DownloadableBundle>) : androidx.recyclerview.widget.RecyclerView.Adapter<ReleaseAdapter.ReleaseHolder>() {

    interface ReleaseClickListener {
        fun releaseClick(release: DownloadableBundle)
    }

    /**
     * Read only when a holder is created, so it must be set before rows are first laid out;
     * holders made earlier keep the old value, which may be null, and then their delete taps do
     * nothing.
     */
    var listener: ReleaseClickListener? = null

    override fun onBindViewHolder(holder: ReleaseHolder, position: Int) {
        holder.bindRelease(releases[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReleaseHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.dlg_map_picker_detail_item, parent, false)
        return ReleaseHolder(v, listener)
    }

    override fun getItemCount() = releases.size

    class ReleaseHolder(val view: View, val listener: ReleaseClickListener?) : RecyclerView.ViewHolder(view) {

        fun bindRelease(release: DownloadableBundle) {

            // Gives a month abbreviation, a two-digit day and a four-digit year; Locale.US keeps
            // English month names whatever the device locale.
            val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
            val cycleLabel = view.findViewById<TextView>(R.id.cycleLabel)
            cycleLabel.text = "Cycle ${release.edition}"

            val validLabel = view.findViewById<TextView>(R.id.validLabel)
            // A date in year 9999 marks a release without an end date
            var validIn = if (release.isFuture) {
                "Valid on "
            } else if (release.toDate == null || release.toDate.toString().contains("9999")) {
                "Effective until further notice"
            } else {
                "Expires on: "
            }
            // Future releases show their start date and others their end date; a missing date or
            // one in year 9999 adds nothing, so an open-ended release reads only "Effective until
            // further notice".
            val date = if (release.isFuture) release.fromDate else release.toDate
            if (date != null && !date.toString().contains("9999")) {
                validIn += " " + sdf.format(date)
            }
            validLabel.text = validIn

            val deleteButton = view.findViewById<Button>(R.id.deleteButton)
            // The lambda captures this row's release, and each rebind of a recycled holder
            // replaces it with the new entry.
            deleteButton.setOnClickListener {
                listener?.releaseClick(release)
            }
        }
    }
}
