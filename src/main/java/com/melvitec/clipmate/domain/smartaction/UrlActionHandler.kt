/*
 * Cleans up URL text taken from clips, checks that it is an http or https web address, and hands
 * it, or a search query, to another app through an ACTION_VIEW intent. openInBrowser normalizes
 * first and then calls isValidHttpUrl before starting anything. Both launchers set
 * FLAG_ACTIVITY_NEW_TASK so a non-activity context can start them, and they log failures and
 * return false instead of throwing.
 */
package com.melvitec.clipmate.domain.smartaction

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.util.Patterns

object UrlActionHandler {

    private const val TAG = "UrlActionHandler"

    /**
     * Normalizes raw matched URL strings by trimming whitespace and surrounding punctuation marks.
     */
    fun normalizeUrl(rawUrl: String): String {
        var normalized = rawUrl.trim()

        // Trim trailing punctuation marks commonly attached in text
        while (normalized.isNotEmpty() && (
            normalized.endsWith(".") ||
            normalized.endsWith(",") ||
            normalized.endsWith(")") ||
            normalized.endsWith("]") ||
            normalized.endsWith("\"") ||
            normalized.endsWith("'")
        )) {
            normalized = normalized.substring(0, normalized.length - 1).trim()
        }

        // Trim starting quotes/parentheses
        while (normalized.isNotEmpty() && (
            normalized.startsWith("(") ||
            normalized.startsWith("[") ||
            normalized.startsWith("\"") ||
            normalized.startsWith("'")
        )) {
            // Leading characters are stripped only after trailing ones, each loop repeats until no
            // match, and input made only of these marks ends as an empty string.
            normalized = normalized.substring(1).trim()
        }

        // Add scheme to bare www. addresses
        if (normalized.startsWith("www.", ignoreCase = true)) {
            normalized = "https://$normalized"
        }

        return normalized
    }

    /**
     * Validates if the supplied raw URL is safe and matches HTTP/HTTPS patterns.
     */
    fun isValidHttpUrl(rawUrl: String): Boolean {
        val normalized = normalizeUrl(rawUrl)
        val lower = normalized.lowercase()
        
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false
        }
        if (lower.startsWith("javascript:") || 
            lower.startsWith("file:") || 
            lower.startsWith("content:") || 
            lower.startsWith("intent:")) {
            return false
        }
        
        // The matcher runs on the normalized string in its original case, and matches() requires
        // the whole string to be a web URL, not just a part of it.
        return Patterns.WEB_URL.matcher(normalized).matches()
    }

    /**
     * Opens the given URL in a system web browser after validating it.
     */
    fun openInBrowser(context: Context, rawUrl: String): Boolean {
        val url = normalizeUrl(rawUrl)
        // isValidHttpUrl normalizes its argument again, but the intent is built from url, which
        // was normalized here once.
        if (!isValidHttpUrl(url)) {
            Log.w(TAG, "Rejected invalid browser URL: $rawUrl")
            return false
        }

        // ActivityNotFoundException covers the case where no app handles the view intent; any
        // other exception is also logged, and both cases return false.
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No browser application found", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error opening browser", e)
            false
        }
    }

    /**
     * Issues Google Search request for the given query.
     */
    fun searchGoogle(context: Context, query: String): Boolean {
        return try {
            // Uri.Builder encodes the query parameter, so spaces and symbols in the trimmed text
            // are escaped; an empty query still builds and launches a search URL.
            val uri = Uri.Builder()
                .scheme("https")
                .authority("www.google.com")
                .appendPath("search")
                .appendQueryParameter("q", query.trim())
                .build()

            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No browser application found for Google Search", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error initiating Google Search", e)
            false
        }
    }
}
