/*
 * Feeds a list of strings to a ListView, showing each in a single-line row where every "+" appears
 * as a space, while getItem still returns the raw string. Rows are recycled through a holder kept
 * in the view tag. The add and remove methods only change the backing list and send no change
 * notification.
 */
package com.talnebex.go.weather.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talnebex.go.R

class ViewedWXAdap(
        context: Context,
        private var list: MutableList<String>) : BaseAdapter() {
    private val inflater : LayoutInflater = LayoutInflater.from(context)

    fun add(string: String) {
        list.add(string)
    }

    fun remove(string: String) {
        list.remove(string)
    }

    fun remove(index: Int) {
        list.removeAt(index)
    }

    fun setList(list : MutableList<String>) {
        this.list = list
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // Equal strings give equal ids, so duplicate entries share one id.
        return list[position].hashCode().toLong()
    }

    override fun getView(position: Int, p_convertView: View?, parent: ViewGroup) : View {
        var convertView = p_convertView
        val holder : ViewHolder

        if (convertView != null) {
            holder  = convertView.tag as ViewHolder
        } else {
            holder = ViewHolder()
            convertView = inflater.inflate(R.layout.item_singleline, null)
            holder.text = convertView.findViewById(R.id.textText)
            convertView.tag = holder
        }

        // For example "New+York" shows as "New York", but a click still yields "New+York".
        if (list[position].contains("+")) {
            holder.text!!.text = list[position].replace("+", " ")
        } else {
            holder.text!!.text = list[position]
        }

        return convertView!!
    }

    private inner class ViewHolder {
        var text : TextView? = null
    }
}
