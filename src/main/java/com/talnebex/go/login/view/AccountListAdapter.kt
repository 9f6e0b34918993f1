/*
 * Feeds a list view with saved accounts, showing each account's username in one text cell per row.
 * Accounts are only ever appended, and each append calls notifyDataSetChanged so the list redraws.
 * Rows are recycled, with a ViewHolder kept in each row's tag to skip repeated view lookups.
 */
package com.talnebex.go.login.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talnebex.go.R
import com.talnebex.go.login.model.FPUser

class AccountListAdapter(context: Context) : BaseAdapter() {
    /**
     * List order is display order; adapter positions index straight into it.
     */
    private val mAccounts: MutableList<FPUser>
    private val inflater: LayoutInflater

    init {
        mAccounts = ArrayList()
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun addSingleAccount(item: FPUser) {
        mAccounts.add(item)
        notifyDataSetChanged()
    }

    fun addAccounts(accounts: List<FPUser>) {
        mAccounts.addAll(accounts)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mAccounts.size
    }

    override fun getItem(position: Int): FPUser {
        return mAccounts[position]
    }

    /**
     * The position doubles as the id; since accounts are only appended, existing rows keep their
     * ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    private inner class ViewHolder {
        internal var accountName: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: ViewHolder
        val rowView: View
        if (convertView != null) {
            rowView = convertView
            // Relies on the tag set below when this row was first built.
            holder = convertView.tag as ViewHolder
        } else {
            rowView = inflater.inflate(R.layout.item_default_listview_cell, null, false)

            holder = ViewHolder()
            holder.accountName = rowView.findViewById(R.id.text)
        }

        val accountName = mAccounts[position].username
        // Requires the row layout to contain a TextView with id text, otherwise this throws.
        holder.accountName!!.text = accountName

        // Storing the holder here is what lets the recycled-row branch above read it back.
        rowView.tag = holder
        return rowView
    }
}
