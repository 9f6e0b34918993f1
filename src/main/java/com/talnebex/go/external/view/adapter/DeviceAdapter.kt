/*
 * Feeds a list of Device objects to an Android list view, one row per device in list order.
 * getView reuses row views through a ViewHolder kept in the view's tag, then paints the name, a
 * style chosen by protocol, and a check image shown only for selected devices.
 */
package com.talnebex.go.external.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.talnebex.go.R
import com.talnebex.go.external.model.Device

class DeviceAdapter(context: Context?, private val mDevices: List<Device>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getCount(): Int {
        return mDevices.size
    }

    override fun getItem(position: Int): Device {
        return mDevices[position]
    }

    /**
     * The row position doubles as the id, so an id follows the position rather than the device
     * when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.item_external_row, null)
            holder.textView = view.findViewById(R.id.text)
            holder.imageView = view.findViewById(R.id.deviceCheckImage)
            view.tag = holder
        } else {
            // Reused rows carry a ViewHolder, since every freshly inflated row stores one in its
            // tag.
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val device = mDevices[position]
        holder.textView!!.text = device.deviceName

        // Both branches set text color, typeface and background, so a reused row never keeps the
        // previous device's style; protocol -1 gets bold white text on the dark fill, any other
        // value gets normal dark text on white.
        when(device.protocol) {
            -1 -> {
                holder.textView!!.setTextColor(Color.WHITE)
                holder.textView!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                holder.textView!!.setBackgroundColor(Color.parseColor("#0C4560"))
            }
            else -> {
                holder.textView!!.setTextColor(Color.parseColor("#0C4560"))
                holder.textView!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                holder.textView!!.setBackgroundColor(Color.WHITE)
            }
        }

        // Check if this device is selected
        holder.imageView!!.visibility = if (device.selected) View.VISIBLE else View.INVISIBLE
        return view
    }

    inner class ViewHolder {
        var textView: TextView? = null
        var imageView: ImageView? = null
    }
}
