/*
 * Keeps the active username and password in private shared preferences and wraps the login service
 * calls and the per-user file writes. The password is encrypted when an EncryptionService is
 * available and stored as given otherwise. Reading tries to decrypt and falls back to the stored
 * text; with nothing stored, the demo account is returned. getInstance shares one instance, and
 * every preference or encryption step does nothing while no context is set.
 */
package com.talnebex.go.login

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonElement
import com.talnebex.common.encryption.EncryptionService
import com.talnebex.go.Static
import com.talnebex.go.Source
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.login.model.FPUser
import com.talnebex.go.util.Libs
import com.talnebex.go.util.retrofit.ApiUtils
import com.talnebex.go.util.room.AppDatabase
import io.reactivex.Observable
import java.io.File

/**
 * The signed-in account (kept in the app's preferences, password encrypted when the key is
 * available) and the server calls made with it. Without a sign-in the demo account is active.
 */
class LoginRepository private constructor(private var context: Context?) {

    /**
     * Null while no context is set; callers then use defaults or skip the write.
     */
    private fun prefs(): SharedPreferences? =
            context?.getSharedPreferences(Source.Pref.TALNEBEX_GO, Context.MODE_PRIVATE)

    var activeUsername: String
        get() = prefs()?.getString(KEY_USER, DEMO_USER) ?: DEMO_USER
        set(value) {
            // Without a context the new name is dropped; otherwise apply writes it in the
            // background.
            prefs()?.edit()?.putString(KEY_USER, value)?.apply()
        }

    var activePassword: String
        get() {
            // With no stored password the demo password is returned, even if a username has been
            // saved.
            val stored = prefs()?.getString(KEY_PASSWORD, null) ?: return DEMO_PASSWORD
            // A null from decrypt is read as a password stored in plain text, so the stored value
            // is returned unchanged.
            return encryption()?.decrypt(stored) ?: stored
        }
        set(value) {
            // Stores plain text when there is no service or when encrypt returns null.
            prefs()?.edit()?.putString(KEY_PASSWORD, encryption()?.encrypt(value) ?: value)?.apply()
        }

    /**
     * Any exception while getting the service counts as no service, so callers take their
     * plain-text paths.
     */
    private fun encryption(): EncryptionService? = try {
        context?.let { EncryptionService.getInstance(it) }
    } catch (e: Exception) {
        null
    }

    /** Re-stores every saved account whose password is still plain text in encrypted form. */
    fun encryptUsers() {
        val ctx = context ?: return
        val service = encryption() ?: return
        val dao = AppDatabase.getUserDatabase(ctx)
        for (user in dao.getAllStandardUsers()) {
            // A password that already decrypts counts as encrypted and is skipped.
            if (service.decrypt(user.password) != null) continue
            val encrypted = service.encrypt(user.password) ?: continue
            // The row is replaced, not updated: the new user gets only the company, the username
            // and the encrypted password.
            dao.removeUser(user)
            val updated = FPUser()
            updated.company = user.company
            updated.username = user.username
            updated.password = encrypted
            dao.insertUser(updated)
        }
    }

    /** Emits whether the server accepted the account. */
    fun createLoginObservable(user: String, pass: String): Observable<Boolean> =
            ApiUtils.getLoginService().accountLogin(user, pass).map { isValid(it) }

    fun createCorpLoginObservable(company: String, user: String, pass: String): Observable<JsonElement> =
            ApiUtils.getLoginService().corpAccountLogin(company, user, pass)

    /** Fetches the account's saved routes into its routes folder (myroutes.ref). */
    fun createRoutesObservable(user: String, pass: String): Observable<Boolean> =
            ApiUtils.getLoginService().accountRoutes(user, pass).map {
                // The emitted Boolean is whether the file write succeeded, not whether the reply
                // was valid.
                writeUserFile(user, "myroutes.ref", it.toString())
            }

    /** Keeps the account's pilot and aircraft profiles for the flight plan form. */
    fun savePilotProfiles(user: String, json: String): Boolean =
            writeUserFile(user, "aircraftProfiles.json", json)

    private fun writeUserFile(user: String, name: String, content: String): Boolean {
        // The user's routes folder is created along with any missing parents before the write.
        val dir = File(UserDefined(Static.root).getRoutes(user))
        if (!dir.exists()) dir.mkdirs()
        return Libs.writeStringToFile(File(dir, name), content)
    }

    companion object {
        private const val KEY_USER = "USER_NAME"
        private const val KEY_PASSWORD = "USER_PASSWORD"
        private const val DEMO_USER = "PILOT"
        private const val DEMO_PASSWORD = "DEMO"

        @Volatile
        private var instance: LoginRepository? = null

        /** The VerifyUser reply holds VALID: true/1/Y for an accepted account. */
        @JvmStatic
        fun isValid(reply: JsonElement?): Boolean {
            // Anything other than a JSON object with a primitive VALID gives false. For example,
            // {"VALID":true}, {"VALID":1} and {"VALID":" y "} pass, while {"VALID":0} and {} fail.
            if (reply == null || !reply.isJsonObject) return false
            val valid = reply.asJsonObject.get("VALID") ?: return false
            if (!valid.isJsonPrimitive) return false
            val text = valid.asString.trim()
            return text.equals("true", true) || text == "1" || text.equals("Y", true)
                    || text.equals("YES", true)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(root: Context?): LoginRepository {
            val current = instance
            if (current == null) {
                // Prefers the application context, which outlives any one screen; if there is
                // none, root itself is kept.
                val created = LoginRepository(root?.applicationContext ?: root)
                instance = created
                return created
            }
            // An instance created without a context adopts the given root, as is, on a later call.
            // A context that is already set is never replaced.
            if (root != null && current.context == null) current.context = root
            return current
        }
    }
}
