/*
 * Ties a checkbox to an input field. Checking the box enables the field and fills it with the
 * current flight time text, or with a fixed default when one was given; unchecking disables and
 * empties it. Optional toggles, set fluently after construction, are other boxes that get switched
 * off when this one is checked.
 */
package com.talnebex.go.tools.elog.util

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

class ConditionCheckListener : View.OnClickListener {
    private var toggles: Array<out CheckBox>? = null
    private var textField: EditText? = null
    private var flightTime: EditText? = null
    private var defaultValue: String? = null

    constructor(textField: EditText, flightTime: EditText) {
        this.textField = textField
        this.flightTime = flightTime
        this.defaultValue = null
    }

    constructor(textField: EditText, defaultValue: String, flightTime: EditText) {
        this.textField = textField
        this.defaultValue = defaultValue
        this.flightTime = flightTime
    }

    fun setToggles(vararg toggleField: CheckBox): ConditionCheckListener {
        this.toggles = toggleField
        return this
    }

    override fun onClick(v: View) {
        // The listener may be attached only to CheckBox views, because the cast throws on any
        // other view.
        if ((v as CheckBox).isChecked) {
            textField!!.isEnabled = true
            // Flight time is copied once, at click time, so later edits to it do not reach this
            // field.
            val currentFlightTime = flightTime!!.text
            if (defaultValue == null) {
                textField!!.setText(currentFlightTime)
            } else {
                val spannableString = SpannableStringBuilder(defaultValue)
                textField!!.setText(spannableString)
            }

            // Clicking the checked toggles unchecks them and clears their fields
            if (toggles != null) {
                val sibBoxes: List<CheckBox> = toggles!!.filter { it.isChecked }
                sibBoxes.forEach {
                    // performClick flips the box to unchecked and runs whatever click listener
                    // that box has.
                    it.performClick()
                }
            }

        } else {
            textField!!.isEnabled = false
            textField!!.setText("")
        }
    }
}
