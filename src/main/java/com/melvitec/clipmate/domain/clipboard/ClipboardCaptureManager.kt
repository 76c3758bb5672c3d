/*
 * Captures the device's primary clipboard into the repository: a listener registered by start()
 * and the explicit sync calls all funnel into processIncomingClip, which reads only the first clip
 * item. A URI item is stored as an image entry unless its string contains "fileprovider", while
 * text (or coerced text) is cut to the entitlement's character limit and stored as text. Before
 * storing, shouldInsert compares a SHA-256 digest with the last accepted one, so the same content
 * reported twice within two seconds is stored once. Inserts run as coroutines on an IO scope, and
 * currentState records the latest read outcome.
 */
package com.melvitec.clipmate.domain.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import com.melvitec.clipmate.BuildConfig
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.domain.subscription.EntitlementManager
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * isPremium is passed to the entitlement limit on every text capture, so it is fixed for the
 * lifetime of the instance.
 */
class ClipboardCaptureManager(
    private val context: Context,
    private val repository: ClipboardRepository,
    private val isPremium: Boolean = false
) {
    private val TAG = "ClipboardCapture"
    /**
     * SupervisorJob keeps one failed insert coroutine from cancelling the scope and the inserts
     * that follow it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    
    /**
     * Written by the read path and by the insert coroutines, but only read by the empty-clip
     * check, where it tells a failed read apart from an empty clip.
     */
    private var currentState = ClipboardCaptureState.IDLE
    /**
     * Digest and wall-clock time of the last accepted clip, guarded by shouldInsert.
     */
    private var lastDigest: String? = null
    private var lastTimestamp: Long = 0

    companion object {
        private const val SUPPRESSION_WINDOW_MS = 2000L
    }

    /**
     * The listener calls processIncomingClip directly rather than through scope, so the clip read
     * happens on the thread the framework uses to deliver the callback.
     */
    private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
        logDebug("Clipboard change detected")
        processIncomingClip()
    }

    fun start() {
        try {
            // Failures here are only logged, so a caller cannot tell whether capture actually
            // started.
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener)
            logDebug("Clipboard capture listener registered")
        } catch (e: Exception) {
            logDebug("Error registering clipboard listener")
        }
    }

    fun stop() {
        try {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener)
            logDebug("Clipboard capture listener unregistered")
        } catch (e: Exception) {
            logDebug("Error unregistering clipboard listener")
        }
    }

    fun syncClipboard() {
        requestClipboardSync()
    }

    fun requestClipboardSync() {
        logDebug("Clipboard synchronization requested")
        // Runs the same read path as the listener, but on the IO dispatcher.
        scope.launch {
            processIncomingClip()
        }
    }

    private fun processIncomingClip() {
        currentState = ClipboardCaptureState.READ_ATTEMPT
        // Any failure to read is treated as blocked access, and the clip is then handled as null.
        val primaryClip: ClipData? = try {
            clipboardManager.primaryClip
        } catch (e: SecurityException) {
            currentState = ClipboardCaptureState.ACCESS_BLOCKED
            logDebug("Clipboard access blocked by system")
            null
        } catch (e: Exception) {
            currentState = ClipboardCaptureState.ACCESS_BLOCKED
            logDebug("Clipboard access unavailable")
            null
        }

        if (primaryClip == null || primaryClip.itemCount == 0) {
            // The state is only still READ_ATTEMPT when the read succeeded, so a failed read keeps
            // its ACCESS_BLOCKED state and is not logged a second time.
            if (currentState == ClipboardCaptureState.READ_ATTEMPT) {
                currentState = ClipboardCaptureState.ACCESS_BLOCKED
                logDebug("Clipboard primary clip is null or empty")
            }
            return
        }

        val item = primaryClip.getItemAt(0)

        // Check for image uri
        val uri = item.uri
        // A URI item returns here even when skipped, so its text is never looked at.
        if (uri != null) {
            val uriStr = uri.toString()
            // Avoid capturing FileProvider uris
            if (!uriStr.contains("fileprovider")) {
                // The digest covers the URI string, not the image bytes behind it.
                val digest = computeSha256(uriStr)
                // shouldInsert records the digest before the insert coroutine runs, so a second
                // event for the same clip is already suppressed while the first insert is still
                // pending.
                if (shouldInsert(digest)) {
                    scope.launch {
                        repository.insertItem(uriStr, true)
                        currentState = ClipboardCaptureState.INGESTED
                        logDebug("Clipboard item ingested (image)")
                    }
                } else {
                    logDebug("Duplicate clipboard item ignored")
                }
            }
            return
        }

        // Process text
        val text = item.text ?: item.coerceToText(context)
        if (text != null) {
            val textStr = text.toString()
            if (textStr.isNotEmpty()) {
                val digest = computeSha256(textStr)
                if (shouldInsert(digest)) {
                    // The digest was taken from the full text, so duplicate detection compares
                    // untruncated content even though the stored text may be shortened.
                    val enforcedText = EntitlementManager.enforceCharacterLimit(textStr, isPremium)
                    scope.launch {
                        repository.insertItem(enforcedText, false)
                        currentState = ClipboardCaptureState.INGESTED
                        logDebug("Clipboard item ingested (text)")
                    }
                } else {
                    logDebug("Duplicate clipboard item ignored")
                }
            }
        }
    }

    // Synchronized: the listener and a sync request may check the same clip at once.
    @Synchronized
    private fun shouldInsert(digest: String): Boolean {
        val now = System.currentTimeMillis()
        // Example: a digest accepted at t=1000 is rejected at t=2500 (difference 1500 < 2000) and
        // accepted again at t=3100. Rejections leave lastTimestamp unchanged, so the window counts
        // from the last accepted clip.
        if (digest == lastDigest && (now - lastTimestamp) < SUPPRESSION_WINDOW_MS) {
            return false
        }
        lastDigest = digest
        lastTimestamp = now
        return true
    }

    private fun computeSha256(input: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
            // string.
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // If SHA-256 is unavailable, the fallback is the decimal String hash, which collides
            // more easily.
            input.hashCode().toString()
        }
    }

    /**
     * Clearing the digest lets the next clip be inserted even if it matches the previous one.
     */
    fun resetState() {
        lastDigest = null
        lastTimestamp = 0
        currentState = ClipboardCaptureState.IDLE
        logDebug("Clipboard capture state reset")
    }

    private fun logDebug(message: String) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, message)
        }
    }
}
