/*
 * Collects tracking-number entities from text in three regex passes: the 1Z form, the
 * two-letter/nine-digit/two-letter form, then any code following a keyword such as "tracking" or
 * "waybill". The passes share one set of uppercased values, so a code found by an earlier,
 * higher-confidence pass is not added again later. The list is ordered by pass, then by position
 * within each pass. Empty text gives an empty list.
 */
package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.regex.Pattern

object TrackingNumberExtractor {

    private val UPS_PATTERN = Pattern.compile(
        "\\b(1Z[0-9A-Z]{16})\\b",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Case-sensitive, so a lowercase code such as ab123456789cd is not found.
     */
    private val UPU_PATTERN = Pattern.compile(
        "\\b([A-Z]{2}\\d{9}[A-Z]{2})\\b"
    )

    private val CONTEXTUAL_TRACKING = Pattern.compile(
        "(?i)\\b(?:tracking(?:\\s*number|\\s*id|\\s*#)?|shipment\\s*#|waybill)\\s*[:#-]?\\s*([A-Z0-9]{8,24})\\b"
    )

    fun extract(text: String): List<DetectedEntity> {
        val entities = mutableListOf<DetectedEntity>()
        // Keys are uppercased so codes differing only in letter case count as one entity.
        val seenValues = mutableSetOf<String>()

        // UPS 1Z
        val upsMatcher = UPS_PATTERN.matcher(text)
        while (upsMatcher.find()) {
            val code = upsMatcher.group()
            // For "Tracking number: 1Z999AA10123456784", this pass adds the code at 0.99; the
            // contextual pass later finds it again, add returns false, and it is skipped.
            if (seenValues.add(code.uppercase())) {
                entities.add(DetectedEntity(
                    type = EntityType.TRACKING_NUMBER,
                    value = code,
                    normalizedValue = code.uppercase(),
                    start = upsMatcher.start(),
                    end = upsMatcher.end(),
                    confidence = 0.99f
                ))
            }
        }

        // UPU International (AA999999999BB)
        val upuMatcher = UPU_PATTERN.matcher(text)
        while (upuMatcher.find()) {
            val code = upuMatcher.group()
            if (seenValues.add(code.uppercase())) {
                entities.add(DetectedEntity(
                    type = EntityType.TRACKING_NUMBER,
                    value = code,
                    normalizedValue = code.uppercase(),
                    start = upuMatcher.start(),
                    end = upuMatcher.end(),
                    confidence = 0.95f
                ))
            }
        }

        // Contextual Keyword match (Tracking Number + numeric/alphanumeric code)
        val ctxMatcher = CONTEXTUAL_TRACKING.matcher(text)
        while (ctxMatcher.find()) {
            val code = ctxMatcher.group(1) ?: ctxMatcher.group()
            if (code.length >= 8 && seenValues.add(code.uppercase())) {
                entities.add(DetectedEntity(
                    type = EntityType.TRACKING_NUMBER,
                    value = code,
                    normalizedValue = code.uppercase(),
                    start = ctxMatcher.start(1),
                    end = ctxMatcher.end(1),
                    confidence = 0.90f
                ))
            }
        }

        return entities
    }
}
