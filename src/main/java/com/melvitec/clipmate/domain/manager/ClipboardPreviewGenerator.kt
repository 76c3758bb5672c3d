/*
 * Turns raw clipboard content into a short preview. Images get a fixed label, and text is cut to a
 * few lines and a character cap. Given a search term, each case-insensitive match gets a yellow
 * background and bold span.
 */
package com.melvitec.clipmate.domain.manager

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import com.melvitec.clipmate.domain.model.ClipboardContentType

class ClipboardPreviewGenerator(
    private val maxPreviewLength: Int = 180,
    private val maxLines: Int = 4
) {

    fun generatePreview(
        content: String,
        type: ClipboardContentType,
        searchHighlight: String = ""
    ): CharSequence {
        if (type == ClipboardContentType.IMAGE) {
            return "Copied Image"
        }
        if (content.isBlank()) return ""

        // Limit lines and overall characters
        val lines = content.lines().take(maxLines)
        // Trailing spaces are trimmed on each line, and with the default of four lines, six lines
        // of content keep only the first four.
        var cleanedPreview = lines.joinToString("\n") { it.trimEnd() }
        
        if (cleanedPreview.length > maxPreviewLength) {
            // With the default cap, a 200-character result keeps its first 180 characters, minus
            // trailing spaces, plus "...", so it can reach 183.
            cleanedPreview = cleanedPreview.substring(0, maxPreviewLength).trimEnd() + "..."
        }

        if (searchHighlight.isBlank()) return cleanedPreview

        // Highlight every case-insensitive occurrence of the query
        val spannable = SpannableStringBuilder(cleanedPreview)
        val query = searchHighlight.trim().lowercase()
        val lowerPreview = cleanedPreview.lowercase()

        var startIndex = lowerPreview.indexOf(query)
        // Matching runs on a lowercased copy, and the bound stops any span from ending past the
        // preview text.
        while (startIndex >= 0 && (startIndex + query.length) <= cleanedPreview.length) {
            val endIndex = startIndex + query.length
            
            // Translucent yellow background highlight
            spannable.setSpan(
                BackgroundColorSpan(0x55FFEB3B),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Bold the matched text
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Searching resumes after the previous match, so matches never overlap: "aa" in "aaa"
            // marks only 0 to 2.
            startIndex = lowerPreview.indexOf(query, startIndex + query.length)
        }

        return spannable
    }
}
