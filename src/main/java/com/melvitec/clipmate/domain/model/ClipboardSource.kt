/*
 * Tells whether an entry came from the system clipboard or was custom.
 */
package com.melvitec.clipmate.domain.model

enum class ClipboardSource {
    SYSTEM,
    CUSTOM
}
