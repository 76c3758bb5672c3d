/*
 * Stages the capture manager records while reading the primary clip.
 */
package com.melvitec.clipmate.domain.clipboard

enum class ClipboardCaptureState {
    IDLE,
    READ_ATTEMPT,
    ACCESS_BLOCKED,
    INGESTED
}
