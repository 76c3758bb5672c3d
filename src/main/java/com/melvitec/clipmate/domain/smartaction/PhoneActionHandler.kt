/*
 * Normalizes phone strings, screens regex matches as plausible phone numbers for the extraction
 * engine, and launches dial or SMS screens. call and sendSms do not run the candidate check; they
 * only normalize, start the activity and turn any thrown exception into a logged false.
 */
package com.melvitec.clipmate.domain.smartaction

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object PhoneActionHandler {
    private const val TAG = "PhoneActionHandler"

    /**
     * Keeps a leading plus, checked after trimming, and every digit, dropping everything else, so
     * " +1 (555) 123-4567" becomes "+15551234567" and a plus anywhere else is discarded.
     */
    fun normalizePhone(phone: String): String {
        val hasPlus = phone.trim().startsWith("+")
        val digitsOnly = phone.trim().filter { it.isDigit() }
        return if (hasPlus) "+$digitsOnly" else digitsOnly
    }

    /**
     * Rejects phone-like strings that are too short, too long, uniform digits, or likely date/year
     * noise, so false positives from Patterns.PHONE are not reported.
     */
    fun isValidPhoneCandidate(phone: String): Boolean {
        val norm = normalizePhone(phone)
        val digits = norm.filter { it.isDigit() }
        // Only digits are counted, the plus excluded: "555-1234" has seven and passes, while
        // "123-456" has six and is rejected.
        if (digits.length !in 7..20) return false
        // Reject obviously non-phone year ranges (e.g., 1965, 2024)
        if (digits.length == 4 && (norm.startsWith("19") || norm.startsWith("20"))) return false
        // Reject uniform-digit repeats like 1111111111
        if (digits.all { it == digits[0] }) return false
        return true
    }

    fun call(context: Context, phone: String): Boolean {
        return try {
            val normalized = normalizePhone(phone)
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // without the user.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$normalized")).apply {
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No dialer application found", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error initiating dial intent", e)
            false
        }
    }

    fun sendSms(context: Context, phone: String): Boolean {
        return try {
            val normalized = normalizePhone(phone)
            // SENDTO with an smsto: URI targets messaging apps rather than generic share targets.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$normalized")).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No SMS application found", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error initiating SMS intent", e)
            false
        }
    }
}
