/*
 * Defines the login screen's view and presenter contract. The presenter handles user actions such
 * as standard or corporate sign-in and logout, and the view shows account lists, closes the login
 * dialog and manages a progress dialog.
 */
package com.talnebex.go.login

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.login.model.FPUser

interface LoginContract {
    interface View : BaseView {
        fun setActiveAccount()
        fun reloadStandardAccounts(users: List<FPUser>)
        fun reloadCorporateAccounts(users: List<FPUser>)
        fun dismissLoginDialog()
        fun showProgressDialog(message: String)
        fun dismissProgressDialog()
    }

    interface Presenter : BasePresenter {
        fun loginOnClick(username: String, password: String)
        fun corpLoginOnClick(company: String, username: String, password: String)
        fun forgotUserPassOnClick()
        fun createAccountOnClick()
        fun logoutOfAccount(user: FPUser)
    }
}
