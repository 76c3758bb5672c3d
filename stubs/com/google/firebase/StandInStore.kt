// Local stand-in storage shared by the Firebase Auth and Firestore stand-ins in stubs/ (there is no
// Firebase backend here). Accounts, the signed-in user and documents are kept in the app's own
// SharedPreferences, so they survive restarts. Like the real FirebaseApp, it finds the app context
// by itself (the real one through its init provider, this one through ActivityThread).
package com.google.firebase

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

internal object StandInStore {
    fun prefs(): SharedPreferences {
        val app = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application
        return app.getSharedPreferences("ClipMateFirebaseStandIn", Context.MODE_PRIVATE)
    }
}
