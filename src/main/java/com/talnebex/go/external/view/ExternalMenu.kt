/*
 * Inflates the external-devices menu and, on non-tablet devices only, wires its devices button to
 * the presenter's toggleListView; on tablets devicesBtn stays null.
 */
package com.talnebex.go.external.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.external.ExternalContract
import com.talnebex.go.util.DeviceUtils

class ExternalMenu(private val mRoot: Root) : Fragment(), ExternalContract.Menu {
    private var devicesBtn: Button? = null
    private lateinit var mPresenter: ExternalContract.Presenter

    override fun setPresenter(presenter: Any) {
        // The cast throws ClassCastException for any other type, and this must run before the
        // button is tapped or the lateinit read fails.
        mPresenter = presenter as ExternalContract.Presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, with its presenter, across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.fragment__external_menu, container, false)
        if (!DeviceUtils.isTablet(mRoot)) {
            devicesBtn = root.findViewById(R.id.devicesBtn)
            devicesBtn!!.setOnClickListener { mPresenter.toggleListView() }
        }
        return root
    }
}
