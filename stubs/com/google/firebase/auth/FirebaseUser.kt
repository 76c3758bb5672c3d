// Local stand-in for Firebase Authentication's user (com.google.firebase.auth.FirebaseUser) and
// its profile change request: an account of the FirebaseAuth stand-in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?
) {
    /** Succeeds only when the credential names this user's email with its right password. */
    fun reauthenticate(credential: AuthCredential): Task<Void?> =
        if (FirebaseAuth.checkPassword(credential.email, credential.password) == uid) {
            Task.forResult(null)
        } else {
            Task.forException(Exception("The password is invalid."))
        }

    /** Deletes the account and signs it out. */
    fun delete(): Task<Void?> {
        FirebaseAuth.removeAccount(uid)
        return Task.forResult(null)
    }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void?> {
        val accounts = FirebaseAuth.accounts()
        val account = accounts.optJSONObject(uid)
            ?: return Task.forException(Exception("The user account no longer exists."))
        account.put("displayName", request.displayName)
        FirebaseAuth.saveAccounts(accounts)
        return Task.forResult(null)
    }
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null

        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName }

        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName)
    }
}
