/*
 * Drives the login screen: it loads saved standard accounts from the Room user table, signs users
 * in against the server or against stored credentials, signs corporate accounts in, and signs
 * users out. Each action builds an RxJava chain that does database or network work on the io
 * scheduler, switches to the main thread and reports to the LoginContract.View. Every subscription
 * goes into one CompositeDisposable that dispose() clears. loginObservable stores the credentials
 * of the login in progress in fields. handleLoginSuccess later reads them, copies them to
 * LoginRepository, relabels the current fragment's sign-in button and subscribes for server
 * notifications.
 */
package com.talnebex.go.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.talnebex.common.encryption.EncryptionService
import com.talnebex.go.Root
import com.talnebex.go.checklists.ChecklistLayout
import com.talnebex.go.checklists.ChecklistMenu
import com.talnebex.go.login.model.FPUser
import com.talnebex.go.login.model.FPUserDao
import com.talnebex.go.maps.MapMenu
import com.talnebex.go.navlogs.view.NavlogMenu
import com.talnebex.go.notifications.NotificationRepository
import com.talnebex.go.tools.wandb.WBMenu
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.room.AppDatabase
import com.talnebex.go.website.WebsiteMenu
import com.google.gson.JsonElement
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

class LoginPresenter(private val mRoot: Root,
                     private val mBaseView: LoginContract.View)
    : LoginContract.Presenter {

    /**
     * clear() disposes the held subscriptions but, unlike dispose(), leaves the container usable,
     * so start() can add to it again after dispose().
     */
    private val disposables = CompositeDisposable()

    /**
     * May be null. Every use goes through !!, so a null DAO throws NullPointerException inside the
     * Rx callables and reaches each chain's error handler rather than crashing here.
     */
    private val userDatabase: FPUserDao? = AppDatabase.getUserDatabase(mRoot)

    /**
     * Set per corporate login and read only by that login's completion toast.
     */
    private var activeCompany = ""
    /**
     * Written by loginObservable before the request runs and read after it succeeds. A second
     * login started before the first finishes overwrites both values.
     */
    private var activeUsername = ""
    private var activePassword = ""

    init {
        // Hands this presenter to the view so the view's click handlers can call back into it.
        mBaseView.setPresenter(this)
    }

    override fun start() {
        // fromCallable emits the list once and then completes, so setActiveAccount always runs
        // after reloadStandardAccounts. If the query fails, setActiveAccount is not called.
        val disposable = Observable.fromCallable { userDatabase!!.getAllStandardUsers() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    for (user in it){
                        // Decryption runs on the main thread. A null result keeps the stored
                        // value, so a password that cannot be decrypted is passed to the view as
                        // stored.
                        user.password = EncryptionService.getInstance(mRoot)
                                .decrypt(user.password) ?: user.password
                    }
                    mBaseView.reloadStandardAccounts(it)
                },{
                    it.printStackTrace()
                },{
                    mBaseView.setActiveAccount()
                })

        disposables.add(disposable)
    }

    override fun dispose() {
        disposables.clear()
    }


    override fun loginOnClick(username:String, password:String) {
        mBaseView.showProgressDialog("Logging In...")
        // The error path dismisses the dialog twice, once in handleLoginFailed and once here. A
        // false result dismisses it in handleLoginFailed and again on completion.
        val disposable: Disposable = loginObservable(username, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the server path can emit false. storedLoginObservable maps any found
                    // user to true and otherwise errors.
                    if (it)
                        handleLoginSuccess()
                    else
                        handleLoginFailed(Exception())
                },{
                    handleLoginFailed(it)
                    mBaseView.dismissProgressDialog()
                },{
                    mBaseView.dismissProgressDialog()
                })

        disposables.add(disposable)
    }


    override fun corpLoginOnClick(company: String, username: String, password: String) {
        mBaseView.showProgressDialog("Logging In...")
        activeCompany = company

        val disposable = createCorprateLoginObservable(company, username, password)
                .subscribeOn(Schedulers.io())
                .map {
                    val validAccounts = it.asJsonObject
                    val list: ArrayList<FPUser> = ArrayList()
                    // Each "VALID" entry must be an object whose "FPU" and "FPP" values are
                    // strings. These passwords are passed to the view as received, without
                    // decryption.
                    for (account in validAccounts.getAsJsonArray("VALID")) {
                        val obj = account.asJsonObject
                        val user = obj.get("FPU").asString
                        val pass = obj.get("FPP").asString

                        val fpUser = FPUser()
                        fpUser.username = user
                        fpUser.password = pass
                        list.add(fpUser)
                    }

                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({reloadAccounts->
                    mBaseView.reloadCorporateAccounts(reloadAccounts)
                },{
                    it.printStackTrace()
                    mBaseView.dismissProgressDialog()
                    CTToast.showErrorMessage(mRoot as Activity, "Failed to Sign In, try again")
                },{
                    mBaseView.dismissProgressDialog()
                    // Runs on completion, after reloadCorporateAccounts has received the parsed
                    // list.
                    CTToast.showSuccessMessage(mRoot as Activity, "Successfully Signed into $activeCompany account")
                })

        disposables.add(disposable)
    }


    override fun logoutOfAccount(user: FPUser) {
        // Captured before the row is deleted so the toast and the notification unsubscribe can
        // still name the account.
        val account = user.username
        val disposable = Observable.fromCallable { userDatabase!!.removeUser(user) }
                .subscribeOn(Schedulers.io())
                .map { userDatabase!!.getAllStandardUsers() } // Read from the database of remaining users
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    for (u in it){
                        u.password = EncryptionService.getInstance(mRoot)
                                .decrypt(u.password) ?: u.password
                    }
                    mBaseView.reloadStandardAccounts(it)
                },{
                    it.printStackTrace()
                    CTToast.showStatusMessage(mRoot as Activity, "Failed to Sign Out")
                },{
                    // Runs only when the delete and the reload both succeed. On failure the
                    // repository keeps the old credentials.
                    handleLogout(account)
                })

        disposables.add(disposable)
    }


    override fun createAccountOnClick() {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.planner.example/login.htm"))
        mRoot.startActivity(i)
    }


    override fun forgotUserPassOnClick() {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.planner.example/retrievepassword.htm"))
        mRoot.startActivity(i)
    }




    private fun handleLoginSuccess() {
        mBaseView.dismissLoginDialog()

        // The plain password, not the encrypted one, goes into the repository.
        LoginRepository.getInstance(mRoot).activeUsername = activeUsername
        LoginRepository.getInstance(mRoot).activePassword = activePassword

        setTextSignInButton(activeUsername)

        val registrationId = mRoot.getter.getString("registration_id", "")
        // Subscribes with the new username and the stored registration id. The !! throws if the
        // getter returns null.
        NotificationRepository.getInstance(mRoot).subscribeForServerNotifications(activeUsername, registrationId!!)
    }

    private fun handleLoginFailed(t: Throwable) {
        mBaseView.dismissProgressDialog()

        t.printStackTrace()
        CTToast.showErrorMessage(mRoot as Activity, "Failed to Sign In")
    }



    private fun handleLogout(username: String) {
        CTToast.showStatusMessage(mRoot as Activity, "Signed out of account $username")

        // Signing out falls back to the PILOT/DEMO pair, and the button then shows "PILOT".
        LoginRepository.getInstance(mRoot).activeUsername = "PILOT"
        LoginRepository.getInstance(mRoot).activePassword = "DEMO"

        setTextSignInButton("PILOT")

        val registrationId = mRoot.getter.getString("registration_id", "")
        // Unsubscribes the account that was just removed, not the fallback user.
        NotificationRepository.getInstance(mRoot).unsubscribeForServerNotifications(username, registrationId!!)
    }



    private fun setTextSignInButton(user: String) {
        if (Root.currentfragment != null) {
            // "Sign In" in any letter case becomes exactly "Sign In". Other names are cut to 8
            // characters before upper-casing and trimming, so leading spaces count toward the 8.
            // For example, "  alexander" becomes "  alexand" and then "ALEXAND".
            val txt: String = if (!user.equals("Sign In", true))
                (if (user.length > 8) { // Keep at most the first 8 characters
                    user.substring(0, 8)
                } else
                    user).toUpperCase().trim { it <= ' ' } // Trims leading and trailing whitespace
            else
                "Sign In"

            // Index 0 of currentfragment is treated as the menu fragment and index 1 as the
            // content fragment paired with it.
            if (Root.currentfragment!![0] is WebsiteMenu) { // Re-attach the website fragments to redraw them
                val websiteFragTransaction = mRoot.supportFragmentManager.beginTransaction()
                websiteFragTransaction.detach(Root.currentfragment!![0])
                websiteFragTransaction.detach(Root.currentfragment!![1])
                websiteFragTransaction.commitNow() // on its own: a detach and attach in one transaction cancel out
                val reattach = mRoot.supportFragmentManager.beginTransaction()
                reattach.attach(Root.currentfragment!![0])
                reattach.attach(Root.currentfragment!![1])
                reattach.commit()
            } else if (Root.currentfragment!![0] is MapMenu) {
                (Root.currentfragment!![0] as MapMenu).btn_signin.text = txt
            } else if (Root.currentfragment!![0] is NavlogMenu) {
                (Root.currentfragment!![0] as NavlogMenu).setUserName(txt)
            } else if (Root.currentfragment!![0] is ChecklistMenu) {
                val menu = Root.currentfragment!![0] as ChecklistMenu
                // Assumes a ChecklistMenu is always paired with a ChecklistLayout at index 1; any
                // other type throws ClassCastException.
                val checklist = Root.currentfragment!![1] as ChecklistLayout
                menu.signin.text = txt
                // The pilot label is switched on only when the text is "Sign In". The logout value
                // "PILOT" switches it off.
                checklist.toggleUsernameIsPilotLabel(txt.equals("Sign In", true))
                checklist.refreshChecklists()
            } else if (Root.currentfragment!![0] is WBMenu) {
                (Root.currentfragment!![0] as WBMenu).btn_signin.text = txt
            }
        }
    }





    /**
     * Unlike the standard login, this adds no scheduler, so corpLoginOnClick applies
     * subscribeOn(io) itself.
     */
    private fun createCorprateLoginObservable(company: String, user: String, pass: String)
            : Observable<JsonElement> {
        return LoginRepository.getInstance(mRoot)
                .createCorpLoginObservable(company, user, pass)
    }

    private fun createStandardLoginObservable(user: String, pass: String)
            : Observable<Boolean> {
        // subscribeOn(io) here makes the map in loginObservable, which has no observeOn before it,
        // run its database calls on the io thread.
        return LoginRepository.getInstance(mRoot)
                .createLoginObservable(user, pass)
                .subscribeOn(Schedulers.io())
    }

    /*
    * When connected, logs in against the server and, on success, replaces any stored entry for
    * the user with one holding the encrypted password. When offline, or when the server cannot
    * be reached, the login succeeds only if the credentials match a stored user; otherwise the
    * observable errors.
    */
    private fun loginObservable(username: String, password: String): Observable<Boolean> {
        // Stored before any network call so that handleLoginSuccess and storedLoginObservable read
        // the same credentials later.
        activeUsername = username
        activePassword = password

        // Encrypted password, or the plain password if encryption fails
        val encryptedPass = EncryptionService.getInstance(mRoot).encrypt(password) ?: password

        // This connectivity check runs once, when the observable is built, not when it is
        // subscribed.
        if (InetUtil.isConnected(mRoot)){
            val observable = createStandardLoginObservable(activeUsername, activePassword)
                    .map { loginSuccessful ->
                        if (loginSuccessful) {
                            // The lookup receives both the plain and the encrypted password. A
                            // match is deleted so that the insert below writes a fresh row.
                            val user: FPUser? = userDatabase!!.getUserByNameAndPassword(activeUsername, activePassword, encryptedPass)
                            if (user != null)
                                userDatabase.removeUser(user) // Remove the user to update their fields

                            val fpUser = FPUser()
                            // Rows written by standard login get the company "none".
                            fpUser.company = "none"
                            fpUser.username = activeUsername
                            fpUser.password = encryptedPass
                            userDatabase.insertUser(fpUser)
                        }

                        loginSuccessful
                    }
                    .onErrorResumeNext(Function<Throwable, Observable<Boolean>> { t ->
                        if (t is UnknownHostException)
                            // Only an unknown host falls back to stored credentials. Every other
                            // error, including a server rejection thrown as an error, is passed on
                            // unchanged.
                            storedLoginObservable(encryptedPass)
                        else
                            Observable.error(t)
                    })

            return observable
        }else{
            return storedLoginObservable(encryptedPass)
        }
    }

    private fun storedLoginObservable(encryptedPass: String): Observable<Boolean> {
        // In RxJava 2, fromCallable turns a null result into a NullPointerException error. That
        // error path is how a missing user fails the login, and map then never sees null.
        return Observable.fromCallable{ userDatabase!!.getUserByNameAndPassword(activeUsername, activePassword, encryptedPass) }
                .subscribeOn(Schedulers.io())
                .map { true }
    }
}
