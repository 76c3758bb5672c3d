package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity

/**
 * A list found in text: its items in order, and the line above them as a title when there is one.
 */
data class ListDetectionResult(
    val entity: DetectedEntity,
    val items: List<String>,
    val suggestedTitle: String?
)
