// Local stand-in for Firebase Authentication's email provider (EmailAuthProvider, AuthCredential):
// an email and password pair that the FirebaseUser stand-in checks on reauthenticate.
package com.google.firebase.auth

class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = AuthCredential(email, password)
}
