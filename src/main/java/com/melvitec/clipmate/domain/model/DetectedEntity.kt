/*
 * A typed value found in text; normalizedValue defaults to value, confidence to 1.
 */
package com.melvitec.clipmate.domain.model

data class DetectedEntity(
    val type: EntityType,
    val value: String,
    val normalizedValue: String = value,
    val start: Int? = null,
    val end: Int? = null,
    val confidence: Float = 1.0f
)
