/*
 * Activity with no layout or logic of its own; onCreate only calls the FragmentActivity base.
 */
package com.dalnetec.pilot.net.caps

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class CapsStatusActivity : FragmentActivity() {

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
    }
}
