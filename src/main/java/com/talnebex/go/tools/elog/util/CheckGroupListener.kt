/*
 * Makes a set of checkboxes under one parent view act like radio buttons that may all be off. The
 * constructor registers this listener on every id, and each click unchecks the others.
 */
package com.talnebex.go.tools.elog.util

import android.view.View
import android.widget.CheckBox

class CheckGroupListener(parent: View, vararg ids: Int) : View.OnClickListener{
    private val parent = parent
    private val ids = ids

    init {
        ids.forEach {
            // Every id must exist under parent, or registering the listener fails.
            val view = parent.findViewById<View>(it)
            view.setOnClickListener(this)
        }
    }

    // Unchecks every other box of the group when one is clicked
    override fun onClick(v: View) {
        val groupIds = ids.filterNot { it == v.id }
        // Each sibling id must name a CheckBox, or the cast throws.
        val sibBoxes = groupIds.map{parent.findViewById<View>(it) as CheckBox}
        sibBoxes.forEach{it.isChecked = false}
    }

}
