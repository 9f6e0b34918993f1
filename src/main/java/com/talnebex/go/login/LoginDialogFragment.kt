/*
 * Shows a sign-in dialog with a standard page, a corporate page and lists of stored accounts, and
 * passes the user's actions to a presenter set through setPresenter. onCreateDialog builds the
 * dialog and inflates and wires every view, so the lateinit view fields exist only after it runs.
 * onResume starts the presenter and onPause disposes it, so the presenter's callbacks (reloading
 * lists, progress, dismissal) arrive while the dialog is showing. Typed credentials pass a
 * connectivity check and per-field validation before reaching the presenter. Stored accounts log
 * in directly with their saved username and password.
 */
package com.talnebex.go.login

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.dialog.CommonProgressDialog
import com.talnebex.go.login.model.FPUser
import com.talnebex.go.login.view.AccountListAdapter
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.DeviceUtils
import com.talnebex.go.util.InetUtil
import info.hoang8f.android.segmented.SegmentedGroup
import kotlin.text.Regex

/**
 * mRoot serves as the context for the dialog builder and for each account list adapter.
 */
class LoginDialogFragment(private val mRoot: Root) : DialogFragment(), LoginContract.View {

    private lateinit var mPresenter: LoginContract.Presenter

    private lateinit var progressDialog: CommonProgressDialog

    private lateinit var loginView: RelativeLayout
    private lateinit var accountView: LinearLayout

    // Standard page
    private lateinit var usernameText: EditText
    private lateinit var passwordText: EditText
    private lateinit var standardView: LinearLayout
    private lateinit var standardAccListView: ListView

    // Corporate page
    private lateinit var corporateView: LinearLayout
    private lateinit var corpCompanyText: EditText
    private lateinit var corpUsernameText: EditText
    private lateinit var corpPasswordText: EditText
    private lateinit var corpAccListView: ListView

    override fun setPresenter(presenter: Any) {
        // The cast throws ClassCastException for any other type; this must run before onResume and
        // before any click handler fires, or mPresenter is uninitialized.
        mPresenter = presenter as LoginContract.Presenter
    }

    override fun dismissLoginDialog() {
        dismiss()
    }

    override fun showProgressDialog(message: String) {
        // Each call builds a new progress dialog and replaces the reference, so
        // dismissProgressDialog acts only on the latest one and needs at least one earlier call
        // here.
        progressDialog = CommonProgressDialog(context)
        progressDialog.setMessage(message)
        progressDialog.setCancelable(false)
        progressDialog.setIndeterminate(true)
        progressDialog.show()
    }

    override fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun reloadStandardAccounts(users: List<FPUser>) {
        // A fresh adapter replaces the list's contents on every reload rather than appending to
        // the old one.
        val adapter = AccountListAdapter(mRoot)
        adapter.addAccounts(users)
        standardAccListView.adapter = adapter
    }

    override fun reloadCorporateAccounts(users: List<FPUser>) {
        val adapter = AccountListAdapter(mRoot)
        adapter.addAccounts(users)
        corpAccListView.adapter = adapter
    }

    override fun setActiveAccount() {
        // Only the standard list decides the page, and its adapter must already be set by
        // reloadStandardAccounts; with no stored accounts the login form shows, otherwise the
        // account list shows.
        val adapter = standardAccListView.adapter

        if (adapter.isEmpty) {
            toggleView(loginView, accountView)
        } else {
            toggleView(accountView, loginView)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is created but not used; the returned dialog comes from
        // CommonDialogBuilder.
        super.onCreateDialog(savedInstanceState)

        val builder = CommonDialogBuilder(mRoot)
        val dialog = builder.create()

        dialog.setTitle("Sign In")
        dialog.setView(createLoginView())
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close",
            DialogInterface.OnClickListener { di, i -> dismiss() })

        val window = dialog.window!!
        val layoutParams = window.attributes

        // Width is 450 dp on tablets and 350 dp elsewhere, with a fixed height of 400 dp.
        layoutParams.width = Static.dp(if (DeviceUtils.isTablet(mRoot)) 450f else 350f)
        layoutParams.height = Static.dp(400f)
        window.attributes = layoutParams

        return dialog
    }

    override fun onResume() {
        super.onResume()

        val dialog = dialog!!
        // ADJUST_NOTHING keeps the fixed-size dialog from being resized or moved when the soft
        // keyboard opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Started on every resume and paired with dispose in onPause, so the presenter can run
        // several start/dispose cycles in one dialog's lifetime.
        mPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.dispose()
    }

    // View creation

    private fun createLoginView(): View {
        val inflater = LayoutInflater.from(context)
        val loginView = inflater.inflate(R.layout.dlg_signin, null, false)

        // Login segment
        val loginSegment = loginView.findViewById<SegmentedGroup>(R.id.loginSegment)
        // The checked segment picks which page is visible: mainLogin shows the standard page,
        // corpLogin shows the corporate page.
        loginSegment.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.mainLogin) {
                toggleView(standardView, corporateView)
            }

            if (checkedId == R.id.corpLogin) {
                toggleView(corporateView, standardView)
            }
        }

        // Login/Account View
        this.loginView = loginView.findViewById(R.id.loginView)
        this.accountView = loginView.findViewById(R.id.accountView)

        val addAccountButton = loginView.findViewById<Button>(R.id.addAccountButton)
        addAccountButton.setOnClickListener {
            toggleView(this.loginView, accountView)
        }

        val storedAccountsButton = loginView.findViewById<Button>(R.id.storedAccountsButton)
        storedAccountsButton.setOnClickListener {
            toggleView(accountView, this.loginView)
        }

        // Standard page
        this.standardView = loginView.findViewById(R.id.standardHolder)
        usernameText = loginView.findViewById(R.id.editTextUsername)
        passwordText = loginView.findViewById(R.id.editTextPassword)
        val textForgotPassword = loginView.findViewById<TextView>(R.id.textForgotPassword)
        // Forgot-password and create-account are handled entirely by the presenter.
        textForgotPassword.setOnClickListener { mPresenter.forgotUserPassOnClick() }

        val textCreateAccountButton = loginView.findViewById<Button>(R.id.createAccButton)
        textCreateAccountButton.setOnClickListener { mPresenter.createAccountOnClick() }

        val mSignInButton = loginView.findViewById<Button>(R.id.signInButton)
        mSignInButton.setOnClickListener { login() }

        standardAccListView = loginView.findViewById(R.id.loginIds)
        standardAccListView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val user = parent.adapter.getItem(position) as FPUser
                // A tapped stored account logs in at once without input validation or a
                // connectivity check.
                loginToAccountFromList(user)
            }

        standardAccListView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, pos, id ->
            val user = parent.adapter.getItem(pos) as FPUser
            val username = user.username

            // A long press asks for confirmation before the presenter logs the account out.
            val builder = CommonDialogBuilder(context)
            builder.setTitle("Log Out")
            builder.setMessage("Do you want to sign out of $username?")

            builder.setPositiveButton("Log out") { di, _ ->
                mPresenter.logoutOfAccount(user)
                di.dismiss()
            }.setNegativeButton("Cancel") { di, _ ->
                di.dismiss()
            }

            builder.show()
            // Returning true consumes the long press so the item click login does not also run.
            true
        }

        // Corporate page
        this.corporateView = loginView.findViewById(R.id.corpHolder)
        corpCompanyText = loginView.findViewById(R.id.companyTextField)
        corpUsernameText = loginView.findViewById(R.id.usernameTextField)
        corpPasswordText = loginView.findViewById(R.id.passwordTextField)

        val corpLoginBtn = loginView.findViewById<Button>(R.id.corpLoginBtn)!!
        corpLoginBtn.setOnClickListener { corporateLogin() }

        corpAccListView = loginView.findViewById(R.id.corpListView)
        corpAccListView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val user = parent.adapter.getItem(position) as FPUser
                loginToAccountFromList(user)
            }

        return loginView
    }

    // User actions

    private fun login() {
        // Connectivity is checked before validation, so offline users see only the connectivity
        // message.
        if (!InetUtil.isConnected(context)) {
            CTToast.showStatusMessage(context as Activity, "Internet Required")
            return
        }

        val isUsernameValid = validateLoginInputs(usernameText)
        // Password is checked only after the username passes, so at most one error message appears
        // per attempt.
        if (isUsernameValid) {
            val isPasswordValid = validateLoginInputs(passwordText)
            if (isPasswordValid) {
                val username = usernameText.text.toString()
                val password = passwordText.text.toString()
                // The presenter receives the fields' raw text; the normalized copies made during
                // validation are used only for the check.
                mPresenter.loginOnClick(username, password)
            }
        }
    }

    private fun corporateLogin() {
        if (!InetUtil.isConnected(context)) {
            CTToast.showStatusMessage(context as Activity, "Internet Required")
            return
        }

        val isCompanyValid = validateCorpInputs(corpCompanyText)
        if (isCompanyValid) {
            val isUsernameValid = validateCorpInputs(corpUsernameText)

            if (isUsernameValid) {
                val isPasswordValid = validateCorpInputs(corpPasswordText)

                if (isPasswordValid) {
                    val company = corpCompanyText.text.toString()
                    val username = corpUsernameText.text.toString()
                    val password = corpPasswordText.text.toString()
                    mPresenter.corpLoginOnClick(company, username, password)
                }
            }
        }
    }

    private fun loginToAccountFromList(user: FPUser) {
        val username = user.username
        val password = user.password
        // Stored credentials use the same presenter path as typed standard credentials.
        mPresenter.loginOnClick(username, password)
    }

    // View toggling

    private fun toggleView(showView: View, hideView: View) {
        // The view to show becomes visible first so its fade to full opacity over 400 ms can be
        // seen.
        showView.visibility = View.VISIBLE
        showView.animate().alpha(1f).setDuration(400L)
        hideView.animate().alpha(0f).setDuration(400L)
        // The hidden view starts fading but is set GONE at once, so it leaves the layout without
        // waiting for the animation.
        hideView.visibility = View.GONE
    }

    // Input validation

    private fun validateLoginInputs(inputText: EditText): Boolean {
        val inputEntry = inputText.text.toString()
        // Trimming with it <= ' ' strips leading and trailing spaces and control characters, not
        // only spaces.
        val trimmedEntry = inputEntry.trim { it <= ' ' }

        // Normalize
        var alphaNumeric = trimmedEntry.toUpperCase()
        if (alphaNumeric.length > 8) {
            // Only the first 8 characters are checked, e.g. " abc123xyz9 " becomes "ABC123XYZ9",
            // then "ABC123XY", which passes.
            alphaNumeric = alphaNumeric.substring(0, 8)
        }

        // Check for empty set
        if (alphaNumeric.isEmpty()) {
            CTToast.showStatusMessage(context as Activity, "Empty Username or Password")
            inputText.setBackground(activity!!.getDrawable(R.drawable.red_edit_text))
            return false
        }

        // Verify against regex
        val usernameRegex = Regex("[a-zA-Z0-9]{1,8}")

        // matches needs the whole string to fit, so any character outside letters and digits
        // fails, e.g. "AB-12".
        if (!usernameRegex.matches(alphaNumeric)) {
            CTToast.showStatusMessage(context as Activity, "Invalid Username or Password")
            inputText.setBackground(activity!!.getDrawable(R.drawable.red_edit_text))
            return false
        }

        // Return true if everything is successful
        inputText.setBackground(activity!!.getDrawable(R.drawable.blue_edit_text))
        return true
    }

    private fun validateCorpInputs(inputText: EditText): Boolean {
        val inputEntry = inputText.text.toString()
        // Same whitespace rule as the standard validation.
        val trimmedEntry = inputEntry.trim { it <= ' ' }
        val normalizedEntry = trimmedEntry.toUpperCase()

        val alphaNumeric = if (normalizedEntry.length > 20) {
            normalizedEntry.substring(0, 20)
        } else {
            normalizedEntry
        }

        // An empty trimmed entry is the only way to fail here, e.g. "   " becomes "" and is
        // rejected; any other characters are accepted.
        if (alphaNumeric.isEmpty()) {
            CTToast.showStatusMessage(context as Activity, "Empty Credentials")
            inputText.setBackground(activity!!.getDrawable(R.drawable.red_edit_text))
            return false
        }

        inputText.setBackground(activity!!.getDrawable(R.drawable.blue_edit_text))
        return true
    }
}
