// Local stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): there is no Google
// account service here, so signing in reports that it is not available; signing out always works.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import com.google.android.gms.tasks.Task

class GoogleSignInOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInAccount private constructor()

class GoogleSignInClient internal constructor() {
    fun silentSignIn(): Task<GoogleSignInAccount> =
        Task.forException(Exception("Google sign-in is not available here"))

    fun signOut(): Task<Void?> = Task.forResult(null)
}

object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient()
}
