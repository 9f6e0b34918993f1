/*
 * Backs a ListView with a mutable list of strings and shows each one as the only text line of an
 * item_singleline row. The caller's list is held by reference, so add, remove and setList change
 * what getCount, getItem and getView read. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.talnebex.go.tracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talnebex.go.R

class ViewedTrackingAdap(context: Context, private var list: MutableList<String>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun add(string: String) {
        list.add(string)
    }

    fun remove(string: String) {
        list.remove(string)
    }

    /**
     * Removes by position. An index outside 0 until size throws IndexOutOfBoundsException.
     */
    fun remove(index: Int) {
        list.removeAt(index)
    }

    fun setList(list: MutableList<String>) {
        this.list = list
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Ids come from the string's hash, so equal strings get the same id.
     */
    override fun getItemId(position: Int): Long {
        return list[position].hashCode().toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View

        // A recycled row already carries its holder in the tag, so the TextView lookup is not
        // repeated.
        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.item_singleline, null)!!
            holder.text = view.findViewById<View>(R.id.textText) as TextView
            view.tag = holder
        }

        holder.text!!.text = list[position]

        return view
    }

    private inner class ViewHolder {
        internal var text: TextView? = null
    }

}
