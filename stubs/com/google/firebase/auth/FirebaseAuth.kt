// Local stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): email and
// password accounts kept on this device (see StandInStore). Passwords are checked (only a salted
// hash is stored); the signed-in user is remembered until signOut.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.StandInStore
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONObject

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth private constructor() {

    val currentUser: FirebaseUser?
        get() = StandInStore.prefs().getString(KEY_CURRENT_UID, null)?.let { userFor(it) }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val accounts = accounts()
        if (email.isBlank() || !email.contains("@")) {
            // Each failure here is a plain Exception carrying only a message. The real
            // FirebaseAuth fails with FirebaseAuthException subclasses for bad email, weak
            // password or an address already in use, so code that checks the exception type sees
            // none of them.
            return Task.forException(Exception("The email address is badly formatted."))
        }
        if (password.length < 6) {
            return Task.forException(Exception("The password must be at least 6 characters long."))
        }
        if (findUid(accounts, email) != null) {
            return Task.forException(Exception("The email address is already in use by another account."))
        }
        val uid = UUID.randomUUID().toString().replace("-", "")
        accounts.put(uid, JSONObject().apply {
            put("email", email)
            put("passwordHash", hash(uid, password))
        })
        saveAccounts(accounts)
        StandInStore.prefs().edit().putString(KEY_CURRENT_UID, uid).apply()
        return Task.forResult(AuthResult(userFor(uid)))
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val uid = checkPassword(email, password)
            ?: return Task.forException(Exception("The email or password is incorrect."))
        StandInStore.prefs().edit().putString(KEY_CURRENT_UID, uid).apply()
        return Task.forResult(AuthResult(userFor(uid)))
    }

    fun signOut() {
        StandInStore.prefs().edit().remove(KEY_CURRENT_UID).apply()
    }

    companion object {
        private const val KEY_ACCOUNTS = "auth_accounts"
        private const val KEY_CURRENT_UID = "auth_current_uid"
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        internal fun accounts(): JSONObject =
            JSONObject(StandInStore.prefs().getString(KEY_ACCOUNTS, null) ?: "{}")

        internal fun saveAccounts(accounts: JSONObject) {
            StandInStore.prefs().edit().putString(KEY_ACCOUNTS, accounts.toString()).apply()
        }

        internal fun userFor(uid: String): FirebaseUser? {
            val account = accounts().optJSONObject(uid) ?: return null
            return FirebaseUser(uid, account.optString("email"),
                if (account.has("displayName")) account.getString("displayName") else null)
        }

        /** The uid of the account with this email and password, or null. */
        internal fun checkPassword(email: String, password: String): String? {
            val accounts = accounts()
            val uid = findUid(accounts, email) ?: return null
            return uid.takeIf { accounts.getJSONObject(it).getString("passwordHash") == hash(it, password) }
        }

        internal fun removeAccount(uid: String) {
            val accounts = accounts()
            accounts.remove(uid)
            saveAccounts(accounts)
            if (StandInStore.prefs().getString(KEY_CURRENT_UID, null) == uid) {
                StandInStore.prefs().edit().remove(KEY_CURRENT_UID).apply()
            }
        }

        private fun findUid(accounts: JSONObject, email: String): String? =
            accounts.keys().asSequence().firstOrNull {
                accounts.getJSONObject(it).getString("email").equals(email.trim(), ignoreCase = true)
            }

        private fun hash(uid: String, password: String): String =
            MessageDigest.getInstance("SHA-256").digest("$uid:$password".toByteArray())
                .joinToString("") { "%02x".format(it) }
    }
}
