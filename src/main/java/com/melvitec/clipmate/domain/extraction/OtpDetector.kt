package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.regex.Pattern

/**
 * Returns at most one OTP, the first code-shaped token that survives the year filter, and only
 * when an OTP keyword appears anywhere in the text.
 */
object OtpDetector {

    private val OTP_CONTEXT_PATTERN = Pattern.compile(
        "(?i)\\b(?:otp|one[- ]time\\s*pass(?:word)?|verification\\s*code|security\\s*code|auth(?:entication)?\\s*code|login\\s*code|passcode|confirm(?:ation)?\\s*code|pin\\s*code)\\b"
    )

    // An alphanumeric code holds at least one digit, so a capitalised word is not taken for one.
    private val CODE_NUMBER_PATTERN = Pattern.compile("\\b([0-9]{4,8}|(?=[A-Z]*[0-9])[A-Z0-9]{5,8})\\b")

    fun detect(text: String): DetectedEntity? {
        val trimmed = text.trim()
        // Texts over 300 characters are rejected outright, so long messages never yield an OTP
        // even with a keyword.
        if (trimmed.isEmpty() || trimmed.length > 300) return null

        // OtpDetector requires context keyword combined with code
        val hasContext = OTP_CONTEXT_PATTERN.matcher(trimmed).find()
        if (!hasContext) return null

        // Find number sequences inside
        val matcher = CODE_NUMBER_PATTERN.matcher(trimmed)
        while (matcher.find()) {
            val code = matcher.group()
            // Exclude year-like sequences (e.g. 1999, 2024) to avoid false positive matching codes in dates
            if (code.length == 4 && (code.startsWith("19") || code.startsWith("20"))) {
                continue
            }
            return DetectedEntity(
                type = EntityType.OTP,
                value = code,
                normalizedValue = code,
                start = matcher.start(),
                end = matcher.end(),
                confidence = 0.98f
            )
        }

        return null
    }
}
