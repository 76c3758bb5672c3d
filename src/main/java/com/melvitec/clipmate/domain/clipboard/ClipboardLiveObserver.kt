/*
 * Watches the primary clipboard and hands each newly copied text to the onClipCaptured callback.
 * Each change event reads the first clip item as text and drops it in two cases: when the
 * internal-copy flag is raised, or when its SHA-256 digest matches the last delivered text from
 * under two seconds ago. start and stop use isObserving, so repeated calls do not register or
 * unregister the listener twice. setInternalCopy raises the flag around the app's own clipboard
 * writes and clears it after one second.
 */
package com.melvitec.clipmate.domain.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.security.MessageDigest

class ClipboardLiveObserver(
    private val context: Context,
    private val onClipCaptured: (String) -> Unit
) {
    private val TAG = "ClipboardLiveObserver"
    private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private var isObserving = false
    
    // Internal synchronization flags to break feedback loops
    private var isInternalCopy = false
    private var lastDigest: String? = null
    private var lastTimestamp: Long = 0
    private val DEDUP_WINDOW_MS = 2000L

    private val listener = ClipboardManager.OnPrimaryClipChangedListener {
        handleClipChanged()
    }

    fun start() {
        // isObserving becomes true only after registration succeeds, so a failed start can be
        // retried.
        if (isObserving) return
        try {
            clipboardManager.addPrimaryClipChangedListener(listener)
            isObserving = true
            Log.d(TAG, "ClipboardLiveObserver started")
        } catch (e: Exception) {
            Log.e(TAG, "Error starting ClipboardLiveObserver", e)
        }
    }

    fun stop() {
        if (!isObserving) return
        try {
            clipboardManager.removePrimaryClipChangedListener(listener)
            isObserving = false
            Log.d(TAG, "ClipboardLiveObserver stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping ClipboardLiveObserver", e)
        }
    }

    /**
     * Set flag to true before copying an item programmatically from ClipMate,
     * to prevent recapturing it.
     */
    fun setInternalCopy(internal: Boolean) {
        isInternalCopy = internal
        // Each true call schedules its own reset on the main looper, while a false call clears the
        // flag at once.
        if (internal) {
            // Reset the flag back to false after one second
            Handler(Looper.getMainLooper()).postDelayed({
                isInternalCopy = false
            }, 1000L)
        }
    }

    private fun handleClipChanged() {
        // Changes arriving while the flag is up are dropped entirely and do not update the dedup
        // digest.
        if (isInternalCopy) {
            Log.d(TAG, "Skipping self-triggered internal copy operation")
            return
        }

        try {
            val clipData: ClipData? = try {
                clipboardManager.primaryClip
            } catch (e: SecurityException) {
                // The system may restrict background reading of the clipboard
                Log.d(TAG, "Background clipboard read restricted by Android security policy")
                null
            }
            
            if (clipData == null || clipData.itemCount == 0) return
            
            val item = clipData.getItemAt(0)
            // Falls back to coerceToText when the item has no direct text, for example a URI-only
            // item.
            val text = item.text?.toString() ?: item.coerceToText(context)?.toString()
            
            if (!text.isNullOrEmpty()) {
                val digest = computeSha256(text)
                val now = System.currentTimeMillis()
                
                // Deduplicate identical clips within a 2-second window
                if (digest == lastDigest && (now - lastTimestamp) < DEDUP_WINDOW_MS) {
                    Log.d(TAG, "Ignoring duplicate clip within deduplication window")
                    return
                }
                
                // The digest is recorded before the callback, so a change event raised by the
                // callback itself is still deduplicated.
                lastDigest = digest
                lastTimestamp = now
                
                // Pass captured string back to consumer
                onClipCaptured(text)
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown by onClipCaptured, which are logged and never
            // reach the caller.
            Log.e(TAG, "Error handling clipboard change event", e)
        }
    }

    private fun computeSha256(input: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // Falls back to the decimal String hash if SHA-256 cannot be obtained.
            input.hashCode().toString()
        }
    }
}
