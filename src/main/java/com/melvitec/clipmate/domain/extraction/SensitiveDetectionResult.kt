/*
 * Flag, reason and placeholder entity from sensitivity detection; reason and entity are null when
 * nothing matched.
 */
package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity

data class SensitiveDetectionResult(
    val isSensitive: Boolean,
    val reason: String?,
    val entity: DetectedEntity?
)
