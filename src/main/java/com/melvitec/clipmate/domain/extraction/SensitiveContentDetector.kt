/*
 * Checks trimmed text against three regex families in a fixed order (tokens, then card numbers,
 * then labelled secrets) and stops at the first one that matches. A hit returns an entity covering
 * the whole input with a placeholder value, a short reason, and a confidence that drops with each
 * later family. Blank input, input over 5000 characters, or no match gives isSensitive false with
 * null reason and entity.
 */
package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.regex.Pattern

object SensitiveContentDetector {

    /**
     * Needs a keyword directly followed by : or = and a non-space value, so "pwd: abc123" matches
     * while "enter your password" does not.
     */
    private val PASSWORD_KEYWORD_PATTERN = Pattern.compile(
        "(?i)(?:\\b|_)(?:pass(?:word)?|pwd|secret|api[_-]?key|access[_-]?token|bearer\\s+[a-zA-Z0-9._~+/-]+|private[_-]?key)\\b\\s*[:=]\\s*\\S+"
    )
    /**
     * Either exact-length digit runs picked by their leading digits, such as 16 digits starting 51
     * to 55, or four groups of four split by spaces or hyphens, e.g. 1234-5678-9012-3456.
     */
    private val CARD_NUMBER_PATTERN = Pattern.compile(
        "\\b(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|6(?:011|5[0-9]{2})[0-9]{12}|(?:2131|1800|35\\d{3})\\d{11})\\b|\\b\\d{4}[ -]\\d{4}[ -]\\d{4}[ -]\\d{4}\\b"
    )

    private val TOKEN_PATTERN = Pattern.compile(
        "(?i)\\b(?:sk_live_[0-9a-zA-Z]{24}|AIzaSy[0-9A-Za-z_-]{33}|ghp_[0-9a-zA-Z]{36}|xox[baprs]-[0-9a-zA-Z-]+|bearer\\s+[a-zA-Z0-9._~+/-]{10,}|ey[a-zA-Z0-9_-]{10,}\\.ey[a-zA-Z0-9_-]{10,}\\.[a-zA-Z0-9_-]+)\\b"
    )

    fun detect(text: String): SensitiveDetectionResult {
        val trimmed = text.trim()
        if (trimmed.isEmpty() || trimmed.length > 5000) {
            return SensitiveDetectionResult(false, null, null)
        }

        // Priority 1: Token Patterns (the matched value is replaced by a placeholder)
        if (TOKEN_PATTERN.matcher(trimmed).find()) {
            // Start 0 and the untrimmed text length make the entity span the whole input rather
            // than the match.
            return SensitiveDetectionResult(true, "API Key / Token detected", DetectedEntity(
                type = EntityType.SENSITIVE,
                value = "[SENSITIVE TOKEN]",
                normalizedValue = "[SENSITIVE TOKEN]",
                start = 0,
                end = text.length,
                confidence = 0.99f
            ))
        }

        // Priority 2: Card Numbers
        if (CARD_NUMBER_PATTERN.matcher(trimmed).find()) {
            return SensitiveDetectionResult(true, "Payment Card Number detected", DetectedEntity(
                type = EntityType.SENSITIVE,
                value = "[SENSITIVE CARD NUMBER]",
                normalizedValue = "[SENSITIVE CARD NUMBER]",
                start = 0,
                end = text.length,
                confidence = 0.95f
            ))
        }

        // Priority 3: Plain Passwords / Secret Labels
        if (PASSWORD_KEYWORD_PATTERN.matcher(trimmed).find()) {
            return SensitiveDetectionResult(true, "Password / Secret detected", DetectedEntity(
                type = EntityType.SENSITIVE,
                value = "[SENSITIVE SECRET]",
                normalizedValue = "[SENSITIVE SECRET]",
                start = 0,
                end = text.length,
                confidence = 0.90f
            ))
        }

        return SensitiveDetectionResult(false, null, null)
    }
}
