/*
 * Shows the website toolbar and forwards each button tap to the presenter, while the presenter
 * pushes state back through the menu-view methods that enable back and forward and set the sign-in
 * label. The presenter arrives through setPresenter, and the listeners read it only when a tap
 * happens, so it must be set before the first tap. The buttons are bound in onCreateView, so the
 * toggle and label methods work only after the view exists.
 */
package com.talnebex.go.website

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.talnebex.go.R
import com.talnebex.go.Root

class WebsiteMenu(private val root: Root): Fragment(), WebsiteContract.MenuView {

    override fun setPresenter(presenter: Any) {
        // Takes Any, so this cast throws ClassCastException for anything that is not a
        // WebsiteContract.Presenter.
        mPresenter = presenter as WebsiteContract.Presenter
    }

    private lateinit var back: ImageButton
    private lateinit var forward: ImageButton
    private lateinit var reload: ImageButton
    private lateinit var stop: ImageButton
    private lateinit var home: ImageButton
    private lateinit var home_ext: Button
    private lateinit var createFlightPlan: Button
    private lateinit var signin: Button

    /**
     * Tapping any button before setPresenter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: WebsiteContract.Presenter

    //  MARK: - MENU VIEW CONTRACT

    override fun toggleWebViewBackButton(toggle: Boolean) {
        // Like the other contract methods, this throws if it is called before onCreateView has
        // bound the buttons.
        back.isEnabled = toggle
    }

    override fun toggleWebViewForwardButton(toggle: Boolean) {
        forward.isEnabled = toggle
    }

    override fun setLoginButtonText(username: String) {
        signin.text = username
    }

    //  MARK: - VIEW LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same fragment instance, with its root and presenter fields, is kept when the
        // activity is recreated. onCreateView still runs again and rebinds the buttons to the new
        // views.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment__website_menu, container, false)
        back = view.findViewById(R.id.buttonWebBack)
        forward = view.findViewById(R.id.buttonWebForward)
        reload = view.findViewById(R.id.buttonWebRefresh)
        stop = view.findViewById(R.id.buttonWebStop)
        home = view.findViewById(R.id.buttonWebHome)
        home_ext = view.findViewById(R.id.buttonWebHomeExternal)
        createFlightPlan = view.findViewById(R.id.createfpBtn)
        signin = view.findViewById(R.id.buttonSignInWeb)

        // The sign-in listener is set here and the other buttons are wired in assignButtons. All
        // of them look up mPresenter at tap time.
        signin.setOnClickListener({ mPresenter.loginOnClick() })

        assignButtons()
        return view
    }

    //  MARK: - LOCAL

    private fun assignButtons() {
        back.setOnClickListener({ mPresenter.webViewBackOnClick() })
        forward.setOnClickListener({ mPresenter.webViewForwardOnClick() })
        reload.setOnClickListener({ mPresenter.webViewReloadOnClick() })
        stop.setOnClickListener({  })
        home.setOnClickListener({ mPresenter.webViewHomeOnClick() })
        // This opens the home page in an external app through the presenter's webOnClick, not in
        // the embedded web view.
        home_ext.setOnClickListener({ mPresenter.webOnClick() })
        createFlightPlan.setOnClickListener({ mPresenter.createFlightPlanOnClick() })
    }

}
