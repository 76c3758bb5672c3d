/*
 * Models extraction outcomes: a type with its detected entities, a type with none, a failure
 * message, or cancellation.
 */
package com.melvitec.clipmate.domain.model

sealed interface ExtractionResult {
    data class Found(
        val type: EntityType,
        val entities: List<DetectedEntity>
    ) : ExtractionResult
    data class NotFound(val type: EntityType) : ExtractionResult
    data class Failed(val message: String) : ExtractionResult
    data object Cancelled : ExtractionResult
}
