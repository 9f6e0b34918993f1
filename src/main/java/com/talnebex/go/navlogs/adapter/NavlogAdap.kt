/*
 * Binds a list of NavLog records to list rows, reusing recycled row views through a ViewHolder
 * stored in each view's tag. For each row, getView tints the background by how the log's date
 * compares with today. It also shows the age of a matching file in the user-defined navlog
 * directory and picks a download or refresh icon depending on whether that file exists. Tapping
 * the action button queues the log through the contract's ListView, but only when the network is
 * connected; it also swaps the button for a progress bar, which the next bind of that row resets.
 */
package com.talnebex.go.navlogs.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.navlogs.NavlogContract
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.GetDate
import com.talnebex.go.util.InetUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NavlogAdap internal constructor(private val root: Root, list: List<NavLog>, private val mListView: NavlogContract.ListView) : BaseAdapter() {

    private val mNavlogList: List<NavLog> = list
    private val mInflater: LayoutInflater
    private val mUserdef: UserDefined
    /**
     * Formats the row's date in the default locale, for example a log on 5 March at 14:30 shows as
     * something like "Tue. 3/05, 14:30".
     */
    private val mDateFormat = SimpleDateFormat("EEE. M/dd, HH:mm", Locale.getDefault())
    private var mUsername = Static.active_username()

    init {
        this.mInflater = LayoutInflater.from(root)
        this.mUserdef = UserDefined(root)
    }

    override fun getCount(): Int {
        return mNavlogList.size
    }

    override fun getItem(position: Int): NavLog {
        return mNavlogList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the NavLog's hashCode, so logs with equal hash codes share an id.
        return mNavlogList[position].hashCode().toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Create view holder to store reference to child views
        val holder: ViewHolder
        val vi: View

        // A recycled view already carries the holder set on it when it was first inflated, so no
        // lookups are repeated.
        if (convertView != null) {

            holder = convertView.tag as ViewHolder
            vi = convertView

        } else {

            holder = ViewHolder()
            vi = mInflater.inflate(R.layout.item_navlog, null)
            holder.layout = vi.findViewById(R.id.layoutMyNavLogInner)
            holder.route = vi.findViewById(R.id.textRouteName)
            holder.datetime = vi.findViewById(R.id.textDateTime)
            holder.acreg = vi.findViewById(R.id.textACReg)
            holder.tstamp = vi.findViewById(R.id.textTStamp)
            holder.action = vi.findViewById(R.id.buttonNavLogItemAction)
            holder.downl = vi.findViewById(R.id.progNavLogItemGet)
            vi.tag = holder

        }

        // Reset both controls because a recycled row may still show the progress bar from an
        // earlier tap on another log.
        holder.downl!!.visibility = View.GONE
        holder.action!!.visibility = View.VISIBLE

        val navlog = mNavlogList[position]
        val filename = navlog.fileName

        holder.layout!!.setBackgroundColor(Color.parseColor(getColorForDate(navlog)))

        var timestamp = "Not Downloaded"
        val cal = Calendar.getInstance()

        // The file path is the directory string joined directly with the log's file name, with no
        // separator added here.
        val wxfile = File(mUserdef.navlogswx0 + filename)
        if (wxfile.exists()) {
            cal.timeInMillis = wxfile.lastModified()
            // Integer division truncates at each step: a file 90 minutes old gives hours 1 and
            // shows "1 hours old", and one 30 hours old passes 24 and shows "1 days old". Exactly
            // 24 hours still shows "24 hours old", and under an hour shows minutes.
            val diff = System.currentTimeMillis() - cal.timeInMillis
            val mins  = diff/(1000*60)
            val hours = mins/60
            val days  = hours/24
            holder.tstamp!!.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
            timestamp = if (hours == 0L) {
                mins.toString() + " minutes old"
            } else if (hours > 24) {
                days.toString() + " days old"
            } else {
                hours.toString() + " hours old"
            }
        } else {
            holder.tstamp!!.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }
        holder.tstamp!!.text = timestamp

        val dl_icon    = root.resources.getDrawable(R.drawable.ic_file_download_black_48dp, null)
        val ref_icon   = root.resources.getDrawable(R.drawable.ic_refresh_black_48dp,       null)
        val uneval_clr = Color.parseColor("#2196F3")
        val eval_clr   = Color.parseColor("#8BC34A")
        ref_icon.setTint(uneval_clr)
        dl_icon.setTint(eval_clr)
        // A missing file shows the green download icon; an existing one shows the blue refresh
        // icon.
        holder.action!!.setImageDrawable(if (!wxfile.exists()) dl_icon else ref_icon)

        val route = String.format("%s to %s", navlog.departureAirport, navlog.arrivalAirport)
        holder.route!!.text = route
        holder.datetime!!.text = mDateFormat.format(navlog.date!!.time)

        val acreg = String.format("%s - %s", navlog.planeId, navlog.userName)
        holder.acreg!!.text = acreg

        /*
         * Navlog download listener
         */
        holder.action!!.setOnClickListener {
            // The position is captured at bind time, so the click queues whichever log sits at
            // that position in the list when tapped.
            if (!InetUtil.isConnected(root)) {
                CTToast.showStatusMessage(root, "Internet Required")
            } else {
                holder.action!!.visibility = View.INVISIBLE
                holder.downl!!.visibility = View.VISIBLE
                mListView.queueNavlogDownload(getItem(position))
            }
        }

        return vi

    }

    /*
     * Future(+), today(0), and past(-)
     */
    private fun getColorForDate(navlog: NavLog): String {
        // Compares year, then month, then day as separate numbers. For example, with today the
        // 15th, a log on the 16th of the same month gets the tomorrow colour. A log on the 1st of
        // next month gets the general future colour, because the tomorrow and day-after cases are
        // only checked within the current month.
        val currentYear  = GetDate.getYear().toInt()
        val currentMonth = GetDate.getMonth().toInt()
        val currentDay   = GetDate.getDay().toInt()
        val nlogDate     = navlog.date!!.timeInMillis
        val logYear      = GetDate.getYear(nlogDate)
        val logMonth     = GetDate.getMonth(nlogDate)
        val logDay       = GetDate.getDay(nlogDate)

        val past_clr   = "#F1F1F1"
        val future_clr = "#DDFFFF"
        val today_clr  = "#FFCCCC"
        val tmrw_clr   = "#FFFFCC"
        val dayafter_clr = "#E4FDC1"

        return if (logYear < currentYear) {
            past_clr
        } else {
            if (logYear == currentYear) {
                if (logMonth < currentMonth) {
                    past_clr
                } else {
                    if (logMonth == currentMonth) {
                        if (logDay < currentDay) {
                            past_clr
                        } else {
                            when {
                                logDay == currentDay -> today_clr
                                logDay == currentDay + 1 -> tmrw_clr
                                logDay == currentDay + 2 -> dayafter_clr
                                else -> future_clr
                            }
                        }
                    } else {
                        // This branch is reached only when the log's month is later than the
                        // current month in the same year, so it returns the future colour.
                        if (logMonth <= currentMonth) {
                            past_clr
                        } else {
                            future_clr
                        }
                    }
                }
            } else {
                future_clr
            }
        }
    }

    /**
     * The fields start null and are filled once when the row layout is inflated, which is why
     * getView dereferences them with !!.
     */
    private inner class ViewHolder {
        internal var layout  : RelativeLayout? = null
        internal var route   : TextView? = null
        internal var datetime: TextView? = null
        internal var acreg   : TextView? = null
        internal var tstamp  : TextView? = null
        internal var action  : ImageButton? = null
        internal var downl   : ProgressBar? = null
    }

}
