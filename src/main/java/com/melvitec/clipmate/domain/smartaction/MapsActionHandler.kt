package com.melvitec.clipmate.domain.smartaction

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.melvitec.clipmate.domain.extraction.AddressExtractor

object MapsActionHandler {
    private const val TAG = "MapsActionHandler"

    /**
     * Opens the address found in [text] (or the whole trimmed text when none is found) as a geo:
     * query. Returns false for blank text or when no app can open it.
     */
    fun openMaps(context: Context, text: String): Boolean {
        val address = AddressExtractor.extract(text).firstOrNull()?.normalizedValue ?: text.trim()
        if (address.isBlank()) return false
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No maps application found", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error opening maps", e)
            false
        }
    }
}
