package com.melvitec.clipmate.domain.smartaction

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.util.Patterns

object EmailActionHandler {
    private const val TAG = "EmailActionHandler"

    fun normalizeEmail(rawEmail: String): String {
        return rawEmail.trim().lowercase()
    }

    fun isValidEmail(rawEmail: String): Boolean {
        val email = normalizeEmail(rawEmail)
        // Explicit guard for an empty address or a leading or trailing "@" before the pattern
        // check.
        if (email.isEmpty() || email.startsWith("@") || email.endsWith("@")) return false
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Sends an email using the user's default mail client via a plain mailto: intent (no ACTION_SEND).
     * Returns true if the intent was dispatched, false otherwise. Invalid addresses are rejected
     * before an intent is constructed.
     */
    fun sendEmail(context: Context, rawEmail: String): Boolean {
        val email = normalizeEmail(rawEmail)
        // The address is normalized before the check and again inside isValidEmail; both give the
        // same result.
        if (!isValidEmail(email)) {
            // The raw input is written to the log here.
            Log.w(TAG, "Rejected invalid email address: $rawEmail")
            return false
        }
        return try {
            // SENDTO with a mailto: URI limits the chooser to mail apps.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No email application found", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error initiating email intent", e)
            false
        }
    }
}
