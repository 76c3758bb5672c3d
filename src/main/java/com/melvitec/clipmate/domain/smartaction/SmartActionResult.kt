/*
 * Sealed set of outcomes a smart action reports: plain success, a before-and-after text preview,
 * an extraction result, a failure message, or a reason it is unavailable, so callers can handle
 * every case in an exhaustive when.
 */
package com.melvitec.clipmate.domain.smartaction

import com.melvitec.clipmate.domain.model.ExtractionResult

sealed interface SmartActionResult {
    data object Success : SmartActionResult
    data class TransformPreview(
        val originalText: String,
        val transformedText: String,
        val actionName: String
    ) : SmartActionResult
    data class Extraction(
        val result: ExtractionResult
    ) : SmartActionResult
    data class Failed(
        val message: String
    ) : SmartActionResult
    data class Unavailable(
        val reason: String
    ) : SmartActionResult
}
