/*
 * Maps a clip's content type to a one-tap primary action and a list of secondary actions, then
 * turns an action plus the clip text into an implicit Intent and launches it through the held
 * Context. A caller resolves an action, passes it with the raw content to createActionIntent, and
 * hands any non-null Intent to executeIntentSafely. Every Intent built here sets
 * FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-Activity Context requires.
 */
package com.melvitec.clipmate.domain.action

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.melvitec.clipmate.domain.model.ClipboardAction
import com.melvitec.clipmate.domain.model.ClipboardContentType

class ClipboardActionResolver(private val context: Context) {

    /**
     * Maps a ClipboardContentType to its primary action for one-click tap.
     */
    fun resolvePrimaryAction(contentType: ClipboardContentType): ClipboardAction {
        // The when has no else branch, so a new ClipboardContentType value will not compile until
        // it is given a primary action here.
        return when (contentType) {
            ClipboardContentType.URL -> ClipboardAction.Open
            ClipboardContentType.EMAIL -> ClipboardAction.SendEmail
            ClipboardContentType.PHONE -> ClipboardAction.Dial
            ClipboardContentType.IMAGE -> ClipboardAction.ViewImage
            ClipboardContentType.TEXT -> ClipboardAction.Copy
        }
    }

    fun resolveSecondaryActions(contentType: ClipboardContentType): List<ClipboardAction> {
        return when (contentType) {
            // TEXT already has Copy as its primary action, so Copy is left out of its list, while
            // every other type lists Copy first.
            ClipboardContentType.TEXT -> listOf(ClipboardAction.Share, ClipboardAction.Delete)
            else -> listOf(ClipboardAction.Copy, ClipboardAction.Share, ClipboardAction.Delete)
        }
    }

    /**
     * Builds an implicit Intent for the given action, or null if the action has no Intent.
     */
    fun createActionIntent(content: String, action: ClipboardAction): Intent? {
        val trimmed = content.trim()
        return when (action) {
            ClipboardAction.Open -> {
                val targetUrl = if (!trimmed.startsWith("http://", ignoreCase = true) &&
                    !trimmed.startsWith("https://", ignoreCase = true)
                ) {
                    "https://$trimmed"
                } else {
                    trimmed
                }
                Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            ClipboardAction.Dial -> {
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$trimmed")).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            ClipboardAction.SendEmail -> {
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$trimmed")).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            ClipboardAction.Share -> {
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    // Share passes the untrimmed content, unlike the trimmed text that Open, Dial
                    // and SendEmail put into their URIs.
                    putExtra(Intent.EXTRA_TEXT, content)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            else -> null
        }
    }

    /**
     * Starts the intent; on failure reports a message through [onError] and returns false.
     */
    fun executeIntentSafely(intent: Intent, onError: (String) -> Unit = {}): Boolean {
        // The catches run from specific to general, and each one logs the exception but hands
        // onError only a short fixed message.
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e("ClipboardActionResolver", "No app available to handle intent", e)
            onError("No app available for this action")
            false
        } catch (e: SecurityException) {
            Log.e("ClipboardActionResolver", "Security exception launching intent", e)
            onError("Permission error launching action")
            false
        } catch (e: Exception) {
            Log.e("ClipboardActionResolver", "Error launching action intent", e)
            onError("Action failed")
            false
        }
    }
}
