/*
 * Turns clipboard text into a list of detected entities for one requested entity type. Phones,
 * URLs, emails and plain numbers are found here by regex scanning. Each of those matches is
 * checked and normalized through the matching action handler and kept only the first time its
 * normalized form appears. Every other type is handed to a dedicated extractor or detector. An
 * empty list becomes NotFound and a non-empty one becomes Found tagged with the requested type, so
 * callers only branch on the result class.
 */
package com.melvitec.clipmate.domain.smartaction

import android.util.Patterns
import com.melvitec.clipmate.domain.extraction.AddressExtractor
import com.melvitec.clipmate.domain.extraction.DateTimeExtractor
import com.melvitec.clipmate.domain.extraction.ListDetector
import com.melvitec.clipmate.domain.extraction.MoneyExtractor
import com.melvitec.clipmate.domain.extraction.OtpDetector
import com.melvitec.clipmate.domain.extraction.SensitiveContentDetector
import com.melvitec.clipmate.domain.extraction.TrackingNumberExtractor
import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import com.melvitec.clipmate.domain.model.ExtractionResult
import java.util.regex.Pattern

/**
 * ExtractionEngine: Detects, validates, and normalizes entities from clipboard text.
 */
object ExtractionEngine {
    /**
     * Matches a digit run optionally joined by single dots or commas that are each followed by
     * more digits, so "1,234.56" is one match and "3." yields just "3"; the word boundaries mean
     * digits glued to letters, as in "abc123", are not matched.
     */
    private val NUMBER_PATTERN = Pattern.compile("\\b\\d+(?:[.,]\\d+)*\\b")

    /**
     * Extracts entities of the requested [type] from [text].
     * Invalid or uncertain values are excluded; if nothing valid is found,
     * returns [ExtractionResult.NotFound] — the caller should not construct an action.
     */
    fun extract(text: String, type: EntityType): ExtractionResult {
        // Whitespace-only text returns here before any extractor runs.
        if (text.isBlank()) return ExtractionResult.NotFound(type)
        val entities = when (type) {
            EntityType.PHONE -> extractPhones(text)
            EntityType.URL -> extractUrls(text)
            EntityType.EMAIL -> extractEmails(text)
            EntityType.NUMBER -> extractNumbers(text)
            EntityType.ADDRESS -> AddressExtractor.extract(text)
            // All three date and time requests run the same extractor, so their results differ
            // only in the type carried by the ExtractionResult.
            EntityType.DATE, EntityType.TIME, EntityType.DATE_TIME ->
                DateTimeExtractor.extract(text).map { it.entity }
            // Single-result detectors are wrapped with listOfNotNull so a missing hit becomes an
            // empty list and therefore NotFound.
            EntityType.OTP -> listOfNotNull(OtpDetector.detect(text))
            EntityType.LIST -> listOfNotNull(ListDetector.detect(text)?.entity)
            EntityType.MONEY -> MoneyExtractor.extract(text)
            EntityType.TRACKING_NUMBER -> TrackingNumberExtractor.extract(text)
            // Here detect always returns an object, and only its entity may be null.
            EntityType.SENSITIVE -> listOfNotNull(SensitiveContentDetector.detect(text).entity)
            else -> emptyList()
        }
        return if (entities.isNotEmpty()) ExtractionResult.Found(type, entities)
        else ExtractionResult.NotFound(type)
    }

    private fun extractPhones(text: String): List<DetectedEntity> {
        val entities = mutableListOf<DetectedEntity>()
        val seenNormalized = mutableSetOf<String>()
        val matcher = Patterns.PHONE.matcher(text)
        while (matcher.find()) {
            val matchedText = matcher.group() ?: continue
            if (matchedText.isBlank()) continue
            // The raw match is validated first and deduplication uses the normalized form, so "+1
            // 555 123 4567" and "+1-555-123-4567" both become "+15551234567" and only the earlier
            // one is kept.
            if (!PhoneActionHandler.isValidPhoneCandidate(matchedText)) continue
            val norm = PhoneActionHandler.normalizePhone(matchedText)
            if (seenNormalized.add(norm)) {
                // start and end are the offsets of the untrimmed match, while value is trimmed.
                entities += DetectedEntity(
                    type = EntityType.PHONE,
                    value = matchedText.trim(),
                    normalizedValue = norm,
                    start = matcher.start(),
                    end = matcher.end(),
                    confidence = 0.95f
                )
            }
        }
        return entities
    }

    private fun extractUrls(text: String): List<DetectedEntity> {
        val entities = mutableListOf<DetectedEntity>()
        val seenNormalized = mutableSetOf<String>()
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            val matchedText = matcher.group() ?: continue
            if (matchedText.isBlank()) continue
            // Unlike phones and emails, URLs are normalized before validation, and the dedup key
            // is lowercased in full, so links differing only in letter case, even in the path,
            // collapse to the first.
            val norm = UrlActionHandler.normalizeUrl(matchedText)
            if (!UrlActionHandler.isValidHttpUrl(norm)) continue
            if (seenNormalized.add(norm.lowercase())) {
                entities += DetectedEntity(
                    type = EntityType.URL,
                    value = matchedText.trim(),
                    normalizedValue = norm,
                    start = matcher.start(),
                    end = matcher.end(),
                    confidence = 0.99f
                )
            }
        }
        return entities
    }

    private fun extractEmails(text: String): List<DetectedEntity> {
        val entities = mutableListOf<DetectedEntity>()
        val seenNormalized = mutableSetOf<String>()
        val matcher = Patterns.EMAIL_ADDRESS.matcher(text)
        while (matcher.find()) {
            val matchedText = matcher.group() ?: continue
            if (matchedText.isBlank()) continue
            if (!EmailActionHandler.isValidEmail(matchedText)) continue
            val norm = EmailActionHandler.normalizeEmail(matchedText)
            if (seenNormalized.add(norm)) {
                entities += DetectedEntity(
                    type = EntityType.EMAIL,
                    value = matchedText.trim(),
                    normalizedValue = norm,
                    start = matcher.start(),
                    end = matcher.end(),
                    confidence = 0.99f
                )
            }
        }
        return entities
    }

    private fun extractNumbers(text: String): List<DetectedEntity> {
        val entities = mutableListOf<DetectedEntity>()
        val seen = mutableSetOf<String>()
        val matcher = NUMBER_PATTERN.matcher(text)
        while (matcher.find()) {
            val matchedText = matcher.group() ?: continue
            if (matchedText.isBlank()) continue
            // Numbers are deduplicated on the exact matched text with no normalization, so "1,000"
            // and "1000" are both reported.
            if (seen.add(matchedText)) {
                entities += DetectedEntity(
                    type = EntityType.NUMBER,
                    value = matchedText,
                    normalizedValue = matchedText,
                    start = matcher.start(),
                    end = matcher.end(),
                    confidence = 1.0f
                )
            }
        }
        return entities
    }
}
