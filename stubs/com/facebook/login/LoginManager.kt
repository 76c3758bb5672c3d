// Local stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager): there is no
// Facebook service here, so logging in reports that it is not available; logging out always works.
package com.facebook.login

import android.app.Activity

class LoginManager private constructor() {
    /** Throws: Facebook login is not available here. */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        throw UnsupportedOperationException("Facebook sign-in is not available here")
    }

    /**
     * Does nothing here, unlike the SDK, which clears the stored access token.
     */
    fun logOut() {}

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
