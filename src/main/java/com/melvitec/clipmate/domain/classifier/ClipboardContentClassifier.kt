/*
 * Maps clipboard content to a ClipboardContentType by trying, in a fixed order, the image flag,
 * blank text, and then the URL, email and phone patterns from android.util.Patterns, falling back
 * to TEXT. Input that matches several patterns gets the first type in that order.
 */
package com.melvitec.clipmate.domain.classifier

import android.util.Patterns
import com.melvitec.clipmate.domain.model.ClipboardContentType

class ClipboardContentClassifier {

    fun classify(content: String, isImage: Boolean = false): ClipboardContentType {
        if (isImage) return ClipboardContentType.IMAGE
        if (content.isBlank()) return ClipboardContentType.TEXT

        val trimmed = content.trim()

        if (isNormalizedUrl(trimmed)) return ClipboardContentType.URL
        if (Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) return ClipboardContentType.EMAIL
        // Besides the PHONE match, the text must have at least seven characters and one digit, so
        // "12345" stays TEXT.
        if (trimmed.length >= 7 && Patterns.PHONE.matcher(trimmed).matches() && trimmed.any { it.isDigit() }) {
            return ClipboardContentType.PHONE
        }

        return ClipboardContentType.TEXT
    }

    private fun isNormalizedUrl(text: String): Boolean {
        // Any space or newline rules out a URL, even if the pattern would match part of the text.
        if (text.contains("\n") || text.contains(" ")) return false

        // Without an explicit scheme, a match only counts as a URL if it contains a dot
        return if (text.startsWith("http://", ignoreCase = true) || text.startsWith("https://", ignoreCase = true)) {
            Patterns.WEB_URL.matcher(text).matches()
        } else {
            Patterns.WEB_URL.matcher(text).matches() && text.contains(".")
        }
    }
}
