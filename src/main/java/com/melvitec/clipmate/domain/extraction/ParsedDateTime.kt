/*
 * Carries a detected date/time entity with its resolved timestamp, if any, and flags.
 */
package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity

data class ParsedDateTime(
    val entity: DetectedEntity,
    val targetTimestampMillis: Long?,
    val isRelative: Boolean,
    val hasDate: Boolean,
    val hasTime: Boolean
)
